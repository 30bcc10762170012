/*
 * Immutable pair of VarIntCode coordinates. toString renders them as "X:…, Y:…" and fails when
 * either coordinate is null.
 */
package app.rtf;

import pdf.MessageFormatter;

class Position2 {

  private VarIntCode x;

  private VarIntCode y;


 Position2( VarIntCode x, VarIntCode y ){

   this.x=x;
   this.y=y;

 }

 VarIntCode getX(){return this.x;}
 VarIntCode getY(){return this.y;}

 @Override
 public String toString(){

      return MessageFormatter.format("X:{0}, Y:{1}", getX().toString(), getY().toString());

 }

}
