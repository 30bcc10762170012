package app.rtf;

import pdf.MessageFormatter;

class BookmarkSumFunction implements FormulaEvaluator {
   private CharScanner context;
   private String name;

   BookmarkSumFunction(CharScanner ctx, String bookmarkName) {
      context = ctx;
      name = bookmarkName;
   }

   Bookmark findBookmark() {
      return context.getContext().createIterator().getHeaders().findBookmark(name);
   }

   public Expression evaluate(NodeStack stack) throws Exception {
      if (findBookmark() == null) {
         return new StringToken(MessageFormatter.format("!Undefined Bookmark, {0}", new Object[]{name.toUpperCase()}));
      } else {
         String content = findBookmark().getText(true);
         Expression test = FormulaParser2.parseText(context.getOwner(), content);
         if (!test.isBoolean()) {
            return test;
         } else {
            String[] items = MessageFormatter.split(content.replace('\u0007', ' '));
            EntryList2 list = new EntryList2();
            double sum = 0.0;

            for (String item : items) {
               if (item.length() != 0) {
                  NumberValue value = NumberValue.parse(item);
                  if (value == null) {
                     return new NumberValue(0.0);
                  }

                  list.add(value);
                  sum += value.asDouble();
               }
            }

            return NumberValue.fromEntries(list, sum);
         }
      }
   }
}
