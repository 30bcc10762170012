package pdf;

class LineStyleFactory extends AbstractRenderNode
{
   @Override
   protected ContainerNode createResult()
   {
      ContentNode result = new ContentNode();
      // Every result starts with an identity transform.
      result.setTransform(new AffineMatrix());

      return result;
   }
}
