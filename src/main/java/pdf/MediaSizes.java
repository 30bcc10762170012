/*
 * Maps a width and height to a name string by searching a fixed table of named sizes, and returns
 * "psk:CustomMediaSize" when nothing matches. The static initializer fills the table once, and
 * nothing here writes to it again. findMediaName walks the entries and asks isClose whether both
 * axes lie within a shared tolerance taken from Angles.mmToPoints(2.0). Matching is approximate
 * and HashMap iteration order is unspecified, so a size close to several entries yields whichever
 * one the iteration reaches first.
 */
package pdf;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class MediaSizes {
  /**
   * Keys are name strings and values are Dimension objects. Because the map uses raw types, every
   * read casts its key and value. Only the static block below adds entries, and no code here
   * removes or replaces them.
   */
  private static HashMap sizesByName = new HashMap();
  /**
   * A single slack value used for every comparison and applied separately to width and height.
   * Static initializers run in textual order, so it is assigned before the table is built, and
   * findMediaName only reads it afterwards.
   */
  private static double tolerance = Angles.mmToPoints( 2.0 );

  static {
    // Most entries list the smaller side as the width, but psk:JapanDoubleHagakiPostcard does not.
    // Since matching compares width with width and height with height, a Dimension given with its
    // sides swapped matches an entry only when each crossed difference is still within tolerance.
    // The square psk:OtherMetricInviteEnvelope entry is the one case where swapping changes
    // nothing.
    sizesByName.put( "psk:ISOA3", new Dimension(841.85f, 1190.55f) );
    sizesByName.put( "psk:ISOA4", new Dimension(595.25f, 841.85f) );
    sizesByName.put( "psk:ISOA5", new Dimension(419.5f, 595.25f) );
    sizesByName.put( "psk:ISOB4", new Dimension(708.65f, 1000.6f) );
    sizesByName.put( "psk:ISOB5Envelope", new Dimension(498.85f, 708.65f) );
    sizesByName.put( "psk:PRC5Envelope", new Dimension(311.8f, 623.6f) );
    sizesByName.put( "psk:NorthAmericaExecutive", new Dimension(522, 756) );
    sizesByName.put( "psk:OtherMetricFolio", new Dimension(576, 936) );
    sizesByName.put( "psk:NorthAmerica11x17", new Dimension(792, 1224) );
    sizesByName.put( "psk:NorthAmericaLegal", new Dimension(612, 1008) );
    sizesByName.put( "psk:NorthAmericaLetter", new Dimension(612, 792) );
    sizesByName.put( "psk:NorthAmerica10x14", new Dimension(720, 1008) );
    sizesByName.put( "psk:NorthAmerica8x10", new Dimension(576, 720) );
    sizesByName.put( "psk:NorthAmericaStatement", new Dimension(396, 612) );
    // This entry differs from psk:PRC5Envelope (311.8 by 623.6) by 0.01 in width and 0.02 in
    // height. A size close to both can therefore come back as either name, depending on HashMap
    // iteration order.
    sizesByName.put( "psk:ISODLEnvelope", new Dimension(311.81f, 623.62f) );
    sizesByName.put( "psk:ISOA5Extra", new Dimension(493.23f, 666.14f) );
    sizesByName.put( "psk:ISOB10", new Dimension(87.87f, 124.72f) );
    sizesByName.put( "psk:ISOB9", new Dimension(124.72f, 175.75f) );
    sizesByName.put( "psk:ISOB8", new Dimension(175.75f, 249.45f) );
    sizesByName.put( "psk:ISOA10", new Dimension(73.7f, 104.88f) );
    sizesByName.put( "psk:ISOA9", new Dimension(104.88f, 147.4f) );
    sizesByName.put( "psk:ISOB7", new Dimension(249.45f, 354.33f) );
    sizesByName.put( "psk:ISOB1", new Dimension(2004.09f, 2834.65f) );
    sizesByName.put( "psk:ISOB0", new Dimension(2834.65f, 4008.19f) );
    sizesByName.put( "psk:ISOB3", new Dimension(1000.63f, 1417.32f) );
    sizesByName.put( "psk:ISOB2", new Dimension(1417.32f, 2004.09f) );
    sizesByName.put( "psk:ISOA6", new Dimension(297.64f, 419.53f) );
    sizesByName.put( "psk:ISOA1", new Dimension(1683.78f, 2383.94f) );
    sizesByName.put( "psk:ISOA0", new Dimension(2383.94f, 3370.39f) );
    sizesByName.put( "psk:ISOA2", new Dimension(1190.55f, 1683.78f) );
    sizesByName.put( "psk:ISOA4Extra", new Dimension(667.56f, 913.61f) );
    sizesByName.put( "psk:ISOC7", new Dimension(229.61f, 323.15f) );
    sizesByName.put( "psk:ISOC6", new Dimension(323.15f, 459.21f) );
    sizesByName.put( "psk:ISOA8", new Dimension(147.4f, 209.76f) );
    sizesByName.put( "psk:ISOA7", new Dimension(209.76f, 297.64f) );
    sizesByName.put( "psk:ISOB5Extra", new Dimension(569.76f, 782.36f) );
    // Nearly the same as psk:ISOB4 (708.65 by 1000.6), differing by 0.01 and 0.03. Inputs near
    // this size may resolve to either key.
    sizesByName.put( "psk:ISOB4Envelope", new Dimension(708.66f, 1000.63f) );
    sizesByName.put( "psk:ISOA3Extra", new Dimension(912.76f, 1261.42f) );
    sizesByName.put( "psk:ISOC6C5Envelope", new Dimension(323.15f, 649.13f) );
    sizesByName.put( "psk:ISOSRA3", new Dimension(907.09f, 1275.59f) );
    sizesByName.put( "psk:ISOC10", new Dimension(79.37f, 113.39f) );
    sizesByName.put( "psk:ISOC9", new Dimension(113.39f, 161.57f) );
    sizesByName.put( "psk:ISOC8", new Dimension(161.57f, 229.61f) );
    sizesByName.put( "psk:ISOC5", new Dimension(459.21f, 649.13f) );
    sizesByName.put( "psk:ISOC4", new Dimension(649.13f, 918.43f) );
    sizesByName.put( "psk:ISOC1", new Dimension(1836.85f, 2599.37f) );
    sizesByName.put( "psk:ISOC0", new Dimension(2599.37f, 3676.54f) );
    sizesByName.put( "psk:ISOC3", new Dimension(918.43f, 1298.27f) );
    sizesByName.put( "psk:ISOC2", new Dimension(1298.27f, 1836.85f) );
    sizesByName.put( "psk:NorthAmericaNumber14Envelope", new Dimension(360, 828) );
    sizesByName.put( "psk:NorthAmericaSuperB", new Dimension(864.57f, 1380.47f) );
    sizesByName.put( "psk:NorthAmericaLetterExtra", new Dimension(684, 864) );
    sizesByName.put( "psk:NorthAmericaDSheet", new Dimension(1584, 2448) );
    sizesByName.put( "psk:NorthAmericaNumber12Envelope", new Dimension(342, 792) );
    sizesByName.put( "psk:NorthAmerica4x6", new Dimension(288, 432) );
    sizesByName.put( "psk:NorthAmerica4x8", new Dimension(288, 576) );
    sizesByName.put( "psk:NorthAmericaMonarchEnvelope", new Dimension(279, 504) );
    sizesByName.put( "psk:NorthAmerica10x11", new Dimension(720, 792) );
    sizesByName.put( "psk:NorthAmericaPersonalEnvelope", new Dimension(261, 468) );
    sizesByName.put( "psk:NorthAmericaQuarto", new Dimension(609.45f, 779.53f) );
    sizesByName.put( "psk:NorthAmericaNumber10Envelope", new Dimension(297, 684) );
    sizesByName.put( "psk:NorthAmericaNumber11Envelope", new Dimension(324, 747) );
    sizesByName.put( "psk:NorthAmericaCSheet", new Dimension(1224, 1584) );
    sizesByName.put( "psk:NorthAmerica9x11", new Dimension(648, 792) );
    sizesByName.put( "psk:NorthAmerica10x12", new Dimension(720, 864) );
    sizesByName.put( "psk:NorthAmericaGermanStandardFanfold", new Dimension(612, 864) );
    sizesByName.put( "psk:NorthAmericaArchitectureDSheet", new Dimension(1728, 2592) );
    sizesByName.put( "psk:NorthAmericaSuperA", new Dimension(643.46f, 1009.13f) );
    sizesByName.put( "psk:NorthAmericaArchitectureASheet", new Dimension(648, 864) );
    sizesByName.put( "psk:NorthAmericaNumber9Envelope", new Dimension(279, 639) );
    sizesByName.put( "psk:NorthAmericaTabloidExtra", new Dimension(841.68f, 1296) );
    sizesByName.put( "psk:NorthAmericaLetterPlus", new Dimension(612, 913.68f) );
    sizesByName.put( "psk:NorthAmerica14x17", new Dimension(1008, 1224) );
    sizesByName.put( "psk:NorthAmerica5x7", new Dimension(360, 504) );
    sizesByName.put( "psk:NorthAmericaArchitectureBSheet", new Dimension(864, 1296) );
    sizesByName.put( "psk:NorthAmericaArchitectureCSheet", new Dimension(1296, 1728) );
    sizesByName.put( "psk:NorthAmericaGermanLegalFanfold", new Dimension(612, 936) );
    sizesByName.put( "psk:NorthAmericaArchitectureESheet", new Dimension(2592, 3456) );
    sizesByName.put( "psk:NorthAmericaESheet", new Dimension(2448, 3168) );
    sizesByName.put( "psk:PRC2Envelope", new Dimension(289.13f, 498.9f) );
    sizesByName.put( "psk:PRC7Envelope", new Dimension(453.54f, 651.97f) );
    sizesByName.put( "psk:PRC8Envelope", new Dimension(340.16f, 875.91f) );
    sizesByName.put( "psk:PRC6Envelope", new Dimension(340.16f, 651.97f) );
    sizesByName.put( "psk:PRC4Envelope", new Dimension(311.81f, 589.61f) );
    sizesByName.put( "psk:PRC1Envelope", new Dimension(289.13f, 467.72f) );
    sizesByName.put( "psk:PRC16K", new Dimension(413.86f, 609.45f) );
    sizesByName.put( "psk:PRC32KBig", new Dimension(274.96f, 428.03f) );
    // Holds exactly the same Dimension values as psk:PRC32KBig. Any input that matches one also
    // matches the other, so the name returned depends only on iteration order.
    sizesByName.put( "psk:PRC32K", new Dimension(274.96f, 428.03f) );
    sizesByName.put( "psk:PRC3Envelope", new Dimension(354.33f, 498.9f) );
    sizesByName.put( "psk:JapanLPhoto", new Dimension(252.28f, 360) );
    sizesByName.put( "psk:JapanYou3Envelope", new Dimension(277.8f, 419.53f) );
    sizesByName.put( "psk:JapanHagakiPostcard", new Dimension(283.46f, 419.53f) );
    sizesByName.put( "psk:JapanDoubleHagakiPostcard", new Dimension(566.93f, 419.53f) );
    sizesByName.put( "psk:JapanYou1Envelope", new Dimension(340.16f, 498.9f) );
    sizesByName.put( "psk:JapanQuadrupleHagakiPostcard", new Dimension(566.93f, 839.06f) );
    sizesByName.put( "psk:Japan2LPhoto", new Dimension(360, 504.57f) );
    sizesByName.put( "psk:JapanYou4Envelope", new Dimension(297.64f, 666.14f) );
    sizesByName.put( "psk:JapanKaku2Envelope", new Dimension(680.31f, 941.1f) );
    sizesByName.put( "psk:JapanChou4Envelope", new Dimension(255.12f, 581.1f) );
    sizesByName.put( "psk:JapanKaku3Envelope", new Dimension(612.28f, 785.2f) );
    sizesByName.put( "psk:JapanChou3Envelope", new Dimension(340.16f, 666.14f) );
    sizesByName.put( "psk:JapanYou6Envelope", new Dimension(277.8f, 538.58f) );
    sizesByName.put( "psk:JISB10", new Dimension(90.71f, 127.56f) );
    sizesByName.put( "psk:JISB8", new Dimension(181.42f, 257.95f) );
    sizesByName.put( "psk:JISB9", new Dimension(127.56f, 181.42f) );
    sizesByName.put( "psk:JISB2", new Dimension(1459.84f, 2063.62f) );
    sizesByName.put( "psk:JISB3", new Dimension(1031.81f, 1459.84f) );
    sizesByName.put( "psk:JISB0", new Dimension(2919.69f, 4127.24f) );
    sizesByName.put( "psk:JISB1", new Dimension(2063.62f, 2919.69f) );
    sizesByName.put( "psk:JISB6", new Dimension(362.83f, 515.91f) );
    sizesByName.put( "psk:JISB7", new Dimension(257.95f, 362.83f) );
    sizesByName.put( "psk:JISB4", new Dimension(728.5f, 1031.81f) );
    sizesByName.put( "psk:JISB5", new Dimension(515.91f, 728.5f) );
    sizesByName.put( "psk:BusinessCard", new Dimension(155.91f, 257.95f) );
    sizesByName.put( "psk:OtherMetricA4Plus", new Dimension(595.28f, 935.43f) );
    sizesByName.put( "psk:CreditCard", new Dimension(153.07f, 243.78f) );
    sizesByName.put( "psk:OtherMetricInviteEnvelope", new Dimension(623.62f, 623.62f) );
    sizesByName.put( "psk:OtherMetricA3Plus", new Dimension(932.6f, 1369.13f) );
    sizesByName.put( "psk:OtherMetricItalianEnvelope", new Dimension(311.81f, 651.97f) );
  }

  /**
   * Returns the key of the first entry, in the map's iteration order, whose width and height both
   * lie within tolerance of mediaSize. It does not search for the nearest entry. The map is never
   * modified after class initialization, so its iteration order stays fixed, and the same input
   * gives the same name for the rest of the run. A null mediaSize throws NullPointerException once
   * isClose calls getWidth on it.
   */
  static String findMediaName(Dimension mediaSize) {
    Iterator i = sizesByName.entrySet().iterator();
    while( i.hasNext() ) {
      Map.Entry nextEntry = (Map.Entry) i.next();

      Dimension nextSize = (Dimension) nextEntry.getValue();
      // The method returns on the first hit. An entry later in the iteration that is even closer,
      // or an exact match, is never examined.
      if( isClose(nextSize, mediaSize, tolerance) )
        return (String) nextEntry.getKey();
    }

    // Reached only after every entry has failed on at least one axis. The result is this fixed
    // name, never null.
    return "psk:CustomMediaSize";
  }

  /**
   * Both the widths and the heights differ by no more than tolerance.
   */
  private static boolean isClose(Dimension first, Dimension second, double tolerance) {
    // The bounds are inclusive, so a difference exactly equal to tolerance still counts as close.
    // Both axes must pass. For example, 595.28 by 841.89 against the psk:ISOA4 entry (595.25 by
    // 841.85) gives differences of 0.03 and 0.04, and each is tested on its own. An exact width
    // match does not save an entry whose height is out of range.
    return Math.abs(first.getWidth() - second.getWidth()) <= tolerance
        && Math.abs(first.getHeight() - second.getHeight()) <= tolerance;
  }
}
