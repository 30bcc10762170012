/*
 * Wraps one int of bit flags behind paired setters and getters, one pair per mask. Each setter
 * replaces the stored value with what pdf.ByteUtils.setBits returns for that mask and the given
 * boolean. Each getter passes the same mask to pdf.ByteUtils.anyBitSet, so a pair always works on
 * the same bit. The masks are single bits from 1 to 0x8000 with no pair for 16, so bit 16 and any
 * bit above 0x8000 can be set only through the int constructor and read only through getFlags.
 */
package app.rtf;

class BitFlags
{
   private int flags;

   /**
    * Stores the value as given, so bits outside the masks below are kept and returned by getFlags.
    */
   BitFlags( int i )
   {
      flags = i;
   }

   /**
    * The default 0x5024 is 0x4000 + 0x1000 + 0x20 + 0x4, the masks used by setFlag16384,
    * setFlag4096, setFlag32 and setFlag4.
    */
   BitFlags()
   {
      flags = 0x5024;
   }

   void setFlag1( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 1, flag);
   }

   boolean isFlag1()
   {
      return pdf.ByteUtils.anyBitSet(flags, 1);
   }

   void setFlag2( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 2, flag);
   }

   boolean isFlag2()
   {
      return pdf.ByteUtils.anyBitSet(flags, 2);
   }

   void setFlag4( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 4, flag);
   }

   boolean isFlag4()
   {
      return pdf.ByteUtils.anyBitSet(flags, 4);
   }

   void setFlag8( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 8, flag);
   }

   boolean isFlag8()
   {
      return pdf.ByteUtils.anyBitSet(flags, 8);
   }

   void setFlag32( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 32, flag);
   }

   boolean isFlag32()
   {
      return pdf.ByteUtils.anyBitSet(flags, 32);
   }

   void setFlag64( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 64, flag);
   }

   boolean isFlag64()
   {
      return pdf.ByteUtils.anyBitSet(flags, 64);
   }

   void setFlag128( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 128, flag);
   }

   boolean isFlag128()
   {
      return pdf.ByteUtils.anyBitSet(flags, 128);
   }

   void setFlag256( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 256, flag);
   }

   boolean isFlag256()
   {
      return pdf.ByteUtils.anyBitSet(flags, 256);
   }

   void setFlag512( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 512, flag);
   }

   boolean isFlag512()
   {
      return pdf.ByteUtils.anyBitSet(flags, 512);
   }

   void setFlag1024( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 1024, flag);
   }

   boolean isFlag1024()
   {
      return pdf.ByteUtils.anyBitSet(flags, 1024);
   }

   void setFlag2048( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 2048, flag);
   }

   boolean isFlag2048()
   {
      return pdf.ByteUtils.anyBitSet(flags, 2048);
   }

   /**
    * From here on the masks are written in hex; 0x1000 is 4096, matching the method name.
    */
   void setFlag4096( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 0x1000, flag);
   }

   boolean isFlag4096()
   {
      return pdf.ByteUtils.anyBitSet(flags, 0x1000);
   }

   void setFlag8192( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 0x2000, flag);
   }

   boolean isFlag8192()
   {
      return pdf.ByteUtils.anyBitSet(flags, 0x2000);
   }

   void setFlag16384( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 0x4000, flag);
   }

   boolean isFlag16384()
   {
      return pdf.ByteUtils.anyBitSet(flags, 0x4000);
   }

   void setFlag32768( boolean flag )
   {
      flags = pdf.ByteUtils.setBits(flags, 0x8000, flag);
   }

   boolean isFlag32768()
   {
      return pdf.ByteUtils.anyBitSet(flags, 0x8000);
   }

   int getFlags()
   {
      return flags;
   }
}
