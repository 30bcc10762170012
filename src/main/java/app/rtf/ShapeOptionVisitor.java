/*
 * Turns the flags of a ColumnLayoutHandler into a fixed sequence of applyOption calls, and
 * subclasses decide what each integer code does. apply stores the handler and context in fields
 * before dispatching, so applyOption can read them. The codes are issued in a fixed order and only
 * for flags that are set.
 */
package app.rtf;

abstract class ShapeOptionVisitor {

   protected ColumnLayoutHandler shapeProps;
   protected NodeAttributes context;


   ShapeOptionVisitor() {
      super();
   }

   protected abstract void applyOption( int option );

   /**
    * The fields are replaced on every call, so applyOption must only rely on the values from the
    * current call.
    */
   void apply( ColumnLayoutHandler shapeProps, NodeAttributes context ) {
      this.shapeProps = shapeProps;
      this.context = context;
      // The two "only" flags pass the handler's ratio values as codes, not fixed numbers.
      if( this.shapeProps.hasOnlyStart() ) {
         this.applyOption( this.shapeProps.getColumnRatio() );
      }

      if( this.shapeProps.hasOnlyEnd() ) {
         this.applyOption( this.shapeProps.getRowRatio() );
      }

      if( this.shapeProps.hasEndRow() ) {
         this.applyOption( 5 );
      }

      if( this.shapeProps.hasEndCol() ) {
         this.applyOption( 7 );
      }

      if( this.shapeProps.hasStartRow() ) {
         this.applyOption( 6 );
      }

      if( this.shapeProps.hasStartCol() ) {
         this.applyOption( 8 );
      }

      if( this.shapeProps.hasSpanRow() ) {
         this.applyOption( 10 );
      }

      if( this.shapeProps.hasSpanCol() ) {
         this.applyOption( 9 );
      }

      if( this.shapeProps.hasStartWide() ) {
         this.applyOption( 12 );
      }

      if( this.shapeProps.hasEndWide() ) {
         this.applyOption( 11 );
      }

   }
}
