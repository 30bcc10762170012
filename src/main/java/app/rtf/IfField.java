/*
 * A field whose result depends on a condition evaluated over its linked parts. createEvaluator
 * evaluates the condition through ConditionEvaluator and returns either a hyperlink task aimed at
 * one of two destinations or an update task carrying the expression's text. The start, separator
 * and end accessors forward to the base class getters.
 */
package app.rtf;

import pdf.MessageFormatter;

/** 
 * Field that is evaluated through a condition.
 */
class IfField extends Field implements PropertySource {
   @Override
   public ToggleElement getFieldEnd() {
      return this.getEnd();
   }

   @Override
   public String getName() {
      // The name is the first destination's label, escaped by FieldEscaper and wrapped in braces.
      // For example, a label x becomes "{x}" after escaping.
      LinkedPartAccess partAccess = new LinkedPartAccess(this.getFieldContext());
      NamedDestination first = partAccess.getFirst();
      return MessageFormatter.append(MessageFormatter.prepend(FieldEscaper.escape(first.getLabel()), 
            '{'), '}');
   }

   @Override
   public boolean hasContent() {
      NameProvider partAccess = new LinkedPartAccess(this.getFieldContext());
      // True only when the namespace URI is "0", the prefix is "=" and the local name is "0".
      return "0".equals(partAccess.getNamespaceUri()) && "=".equals(partAccess.getPrefix())
            && "0".equals(partAccess.getLocalName());
   }

   @Override
   public FieldBeginChar getFieldStart() {
      return this.getStart();
   }
   
   @Override
   public WrapperNode getFieldSeparator() {
      return this.getSeparator();
   }

   @Override
   ExportTask createEvaluator() throws Exception {
      LinkedPartAccess partAccess = new LinkedPartAccess(this.getFieldContext());
      Expression expression = ConditionEvaluator.evaluate(this, partAccess);
      // For a non-boolean expression, asBoolean picks the first or the second destination for a
      // HyperlinkField2. Otherwise the expression's text feeds a FieldUpdateTask.
      if (!expression.isBoolean()) {
         NamedDestination result = expression.asBoolean() ? partAccess.getFirst()
               : partAccess.getSecond();
         return new HyperlinkField2(this, result, false);
      }
      return new FieldUpdateTask(this, expression.asText());
   }
}
