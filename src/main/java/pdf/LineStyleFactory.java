package pdf;

class LineStyleFactory extends AbstractRenderNode
{
   @Override
   protected ContainerNode createResult()
   {
      ContentNode result = new ContentNode();
      // Every result starts with an AffineMatrix as its first child.
      result.addChild(new AffineMatrix());

      return result;
   }
}
