/*
 * Holds one shared StyleDefaults object whose static initializer gives a default value to each
 * numbered attribute; getProperty reads these defaults by id. Each instance getter reads one id
 * through getAttrOrDefault and casts the result, so each default the getters read must have the
 * type its getter casts to. newEmptyAttrs hands out the shared object itself instead of building a
 * new one.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.Angles;

class StyleDefaults extends NodeAttributes {

    /**
     * This field must stay above the static block. Static initializers run in textual order, and
     * the block fills this field's object, which would still be null if the block came first.
     */
    private static StyleDefaults instance = new StyleDefaults();


    static {
        // Autoboxing false and 0 yields the cached Boolean.FALSE and Integer.valueOf(0), so many
        // ids hold the same object. Each id in the block is set exactly once.
        Boolean false1 = false;
        Integer i0 = 0;
        StyleDefaults sprm = instance;
        sprm.setAttr(4, i0);
        sprm.setAttr(119, false1);
        sprm.setAttr(120, false1);
        sprm.setAttr(121, false1);
        sprm.setAttr(122, false1);
        sprm.setAttr(123, false1);
        sprm.setAttr(124, false1);
        sprm.setAttr(125, false1);
        sprm.setAttr(126, false1);
        sprm.setAttr(127, false1);
        sprm.setAttr(128, i0);
        // Lengths given in points pass through Angles.toEmuFromPoints12700 so they are stored in
        // that method's unit. Ids 129 and 131 get twice the point value of 130 and 132 (7.2
        // against 3.6).
        sprm.setAttr(129, Angles.toEmuFromPoints12700(7.2));
        sprm.setAttr(131, Angles.toEmuFromPoints12700(7.2));
        sprm.setAttr(130, Angles.toEmuFromPoints12700(3.6));
        sprm.setAttr(132, Angles.toEmuFromPoints12700(3.6));
        sprm.setAttr(133, i0);
        sprm.setAttr(134, i0);
        sprm.setAttr(135, i0);
        sprm.setAttr(136, i0);
        sprm.setAttr(137, i0);
        sprm.setAttr(138, i0);
        // The one and true constants are shared across ids in the same way as the zero constants
        // above.
        Integer i1 = 1;
        Boolean true1 = true;
        sprm.setAttr(187, true1);
        sprm.setAttr(188, false1);
        sprm.setAttr(189, false1);
        sprm.setAttr(190, false1);
        sprm.setAttr(191, false1);
        sprm.setAttr(192, "");
        sprm.setAttr(193, "");
        sprm.setAttr(194, i1);
        // Values written as doubles go through Angles.toFixedPoint, while 194 just above keeps a
        // plain Integer 1.
        sprm.setAttr(195, Angles.toFixedPoint(36.0));
        sprm.setAttr(196, Angles.toFixedPoint(1.0));
        sprm.setAttr(197, "Arial");
        sprm.setAttr(240, false1);
        sprm.setAttr(241, false1);
        sprm.setAttr(242, false1);
        sprm.setAttr(243, false1);
        sprm.setAttr(244, false1);
        sprm.setAttr(245, false1);
        sprm.setAttr(246, false1);
        sprm.setAttr(247, false1);
        sprm.setAttr(248, false1);
        sprm.setAttr(249, false1);
        sprm.setAttr(250, false1);
        sprm.setAttr(251, false1);
        sprm.setAttr(252, false1);
        sprm.setAttr(253, false1);
        sprm.setAttr(254, false1);
        sprm.setAttr(255, false1);
        sprm.setAttr(256, i0);
        sprm.setAttr(257, i0);
        sprm.setAttr(258, i0);
        sprm.setAttr(259, i0);
        sprm.setAttr(263, ArgbColor.TransparentBlack);
        sprm.setAttr(264, Angles.toFixedPoint(1.0));
        sprm.setAttr(265, i0);
        sprm.setAttr(266, i0);
        sprm.setAttr(316, false1);
        sprm.setAttr(317, false1);
        sprm.setAttr(318, false1);
        sprm.setAttr(319, false1);
        sprm.setAttr(325, null);
        sprm.setAttr(326, null);
        sprm.setAttr(327, i0);
        sprm.setAttr(328, i0);
        sprm.setAttr(329, i0);
        sprm.setAttr(330, i0);
        sprm.setAttr(331, i0);
        sprm.setAttr(332, i0);
        sprm.setAttr(333, i0);
        sprm.setAttr(334, i0);
        sprm.setAttr(335, i0);
        sprm.setAttr(336, i0);
        sprm.setAttr(337, null);
        sprm.setAttr(338, null);
        sprm.setAttr(339, i0);
        sprm.setAttr(340, i0);
        sprm.setAttr(341, null);
        sprm.setAttr(342, null);
        sprm.setAttr(343, null);
        sprm.setAttr(344, i0);
        sprm.setAttr(378, true1);
        sprm.setAttr(379, true1);
        sprm.setAttr(380, true1);
        sprm.setAttr(381, false1);
        sprm.setAttr(382, false1);
        sprm.setAttr(383, true1);
        sprm.setAttr(384, i0);
        sprm.setAttr(385, ArgbColor.White);
        sprm.setAttr(386, Angles.toFixedPoint(1.0));
        sprm.setAttr(387, ArgbColor.White);
        sprm.setAttr(388, Angles.toFixedPoint(1.0));
        sprm.setAttr(395, i0);
        sprm.setAttr(396, i0);
        sprm.setAttr(397, i0);
        sprm.setAttr(398, i0);
        sprm.setAttr(399, i0);
        sprm.setAttr(400, i0);
        sprm.setAttr(405, i0);
        sprm.setAttr(406, i0);
        sprm.setAttr(407, null);
        sprm.setAttr(408, i0);
        sprm.setAttr(409, i0);
        sprm.setAttr(410, i0);
        sprm.setAttr(411, i0);
        sprm.setAttr(441, false1);
        sprm.setAttr(442, true1);
        sprm.setAttr(443, true1);
        sprm.setAttr(444, true1);
        sprm.setAttr(445, true1);
        sprm.setAttr(446, false1);
        sprm.setAttr(447, false1);
        sprm.setAttr(448, ArgbColor.Black);
        sprm.setAttr(449, Angles.toFixedPoint(1.0));
        sprm.setAttr(450, ArgbColor.White);
        sprm.setAttr(452, i0);
        sprm.setAttr(458, i0);
        // Raw integers such as this one and 12700 at 643 bypass Angles, so they must
        // already be in the unit the attribute stores.
        sprm.setAttr(459, 9525);
        sprm.setAttr(461, i0);
        sprm.setAttr(462, i0);
        sprm.setAttr(463, null);
        sprm.setAttr(464, i0);
        sprm.setAttr(465, i0);
        sprm.setAttr(466, i1);
        sprm.setAttr(467, i1);
        sprm.setAttr(468, i1);
        sprm.setAttr(469, i1);
        Integer i2 = 2;
        sprm.setAttr(470, i2);
        sprm.setAttr(471, i2);
        sprm.setAttr(507, false1);
        sprm.setAttr(508, true1);
        sprm.setAttr(509, true1);
        sprm.setAttr(510, true1);
        sprm.setAttr(511, false1);
        sprm.setAttr(512, i0);
        // Colors built with new give each of these ids its own object, unlike the named ArgbColor
        // constants.
        sprm.setAttr(513, new ArgbColor(128, 128, 128));
        sprm.setAttr(514, new ArgbColor(203, 203, 203));
        sprm.setAttr(516, Angles.toFixedPoint(1.0));
        sprm.setAttr(517, 25400);
        sprm.setAttr(518, 25400);
        sprm.setAttr(519, i0);
        sprm.setAttr(520, i0);
        sprm.setAttr(521, Angles.toFixedPoint(1.0));
        sprm.setAttr(522, i0);
        sprm.setAttr(523, i0);
        sprm.setAttr(524, Angles.toFixedPoint(1.0));
        sprm.setAttr(525, i0);
        sprm.setAttr(526, i0);
        sprm.setAttr(527, 256);
        sprm.setAttr(528, i0);
        sprm.setAttr(529, i0);
        sprm.setAttr(574, false1);
        sprm.setAttr(575, false1);
        sprm.setAttr(576, i1);
        sprm.setAttr(577, i0);
        sprm.setAttr(578, i0);
        sprm.setAttr(579, 65536);
        sprm.setAttr(580, i0);
        sprm.setAttr(581, i0);
        sprm.setAttr(582, 65536);
        sprm.setAttr(583, i0);
        sprm.setAttr(584, i0);
        sprm.setAttr(585, 256);
        sprm.setAttr(586, 32768);
        sprm.setAttr(587, 32768);
        sprm.setAttr(639, false1);
        sprm.setAttr(640, i0);
        sprm.setAttr(641, 65536);
        sprm.setAttr(642, 5);
        sprm.setAttr(643, 12700);
        sprm.setAttr(644, i0);
        sprm.setAttr(645, 457200);
        sprm.setAttr(646, i0);
        sprm.setAttr(647, ArgbColor.TransparentBlack);
        sprm.setAttr(648, ArgbColor.TransparentBlack);
        sprm.setAttr(700, false1);
        sprm.setAttr(701, false1);
        sprm.setAttr(702, false1);
        sprm.setAttr(703, true1);
        sprm.setAttr(704, i0);
        sprm.setAttr(705, i0);
        sprm.setAttr(706, 100);
        sprm.setAttr(707, i0);
        sprm.setAttr(708, i0);
        sprm.setAttr(709, i0);
        sprm.setAttr(710, i0);
        sprm.setAttr(711, i0);
        sprm.setAttr(712, i0);
        sprm.setAttr(713, i0);
        sprm.setAttr(714, 30000);
        sprm.setAttr(715, 1250000);
        sprm.setAttr(716, -1250000);
        sprm.setAttr(717, 9000000);
        sprm.setAttr(718, 32768);
        sprm.setAttr(719, -32768);
        sprm.setAttr(720, -8847360);
        sprm.setAttr(721, 50);
        sprm.setAttr(722, 20000);
        sprm.setAttr(723, 50000);
        sprm.setAttr(724, i0);
        sprm.setAttr(725, 10000);
        sprm.setAttr(726, 38000);
        sprm.setAttr(727, -50000);
        sprm.setAttr(728, i0);
        sprm.setAttr(729, 10000);
        sprm.setAttr(730, 38000);
        sprm.setAttr(763, true1);
        sprm.setAttr(764, false1);
        sprm.setAttr(765, true1);
        sprm.setAttr(766, true1);
        sprm.setAttr(767, false1);
        Integer i3 = 3;
        sprm.setAttr(771, i3);
        sprm.setAttr(772, i1);
        sprm.setAttr(773, i1);
        sprm.setAttr(774, i1);
        sprm.setAttr(777, i0);
        sprm.setAttr(778, i0);
        sprm.setAttr(826, false1);
        sprm.setAttr(827, false1);
        sprm.setAttr(828, false1);
        sprm.setAttr(830, false1);
        sprm.setAttr(832, i3);
        sprm.setAttr(833, Angles.toEmuFromPoints12700(6.0));
        sprm.setAttr(834, i0);
        sprm.setAttr(835, i3);
        sprm.setAttr(836, Angles.toEmuFromPoints12700(9.0));
        sprm.setAttr(837, i0);
        sprm.setAttr(889, false1);
        sprm.setAttr(890, false1);
        sprm.setAttr(891, true1);
        sprm.setAttr(892, false1);
        sprm.setAttr(893, false1);
        sprm.setAttr(894, false1);
        sprm.setAttr(895, false1);
        sprm.setAttr(896, "");
        sprm.setAttr(897, "");
        sprm.setAttr(898, "");
        sprm.setAttr(899, null);
        sprm.setAttr(900, Angles.toEmuFromPoints12700(9.0));
        sprm.setAttr(901, i0);
        sprm.setAttr(902, Angles.toEmuFromPoints12700(9.0));
        sprm.setAttr(903, i0);
        sprm.setAttr(909, "");
        sprm.setAttr(910, "");
        // 911 and 913 default to 0 and 912 and 914 default to 2; these are the values
        // getAlignment, getSpanCount, getLineSpacing and getIndent return on this object.
        sprm.setAttr(911, i0);
        sprm.setAttr(913, i0);
        sprm.setAttr(912, i2);
        sprm.setAttr(914, i2);
        sprm.setAttr(915, 1000);
        sprm.setAttr(916, i0);
        sprm.setAttr(919, "");
        // 944 defaults to true, so isBold returns true on this object, while 954, read by
        // isUnderlined, defaults to false.
        sprm.setAttr(944, true1);
        sprm.setAttr(945, false1);
        sprm.setAttr(946, false1);
        sprm.setAttr(947, false1);
        sprm.setAttr(948, false1);
        sprm.setAttr(950, true1);
        sprm.setAttr(951, false1);
        sprm.setAttr(952, false1);
        sprm.setAttr(953, false1);
        sprm.setAttr(954, false1);
        sprm.setAttr(955, false1);
        sprm.setAttr(956, false1);
        sprm.setAttr(957, false1);
        sprm.setAttr(958, false1);
        sprm.setAttr(959, true1);
        sprm.setAttr(1280, -1);
        sprm.setAttr(1281, i0);
        sprm.setAttr(1284, null);
        sprm.setAttr(1285, Angles.toFixedPoint(1.0));
        sprm.setAttr(1286, Angles.toFixedPoint(1.0));
        sprm.setAttr(1287, 12);
        sprm.setAttr(1288, null);
        sprm.setAttr(1289, Angles.toFixedPoint(1.0));
        sprm.setAttr(1340, false1);
        sprm.setAttr(1341, false1);
        sprm.setAttr(1342, false1);
        sprm.setAttr(1343, false1);
        sprm.setAttr(4096, i0);
        // 4097 defaults to 3, the value getStyleType returns on this object, so isNone is false
        // here.
        sprm.setAttr(4097, i3);
        sprm.setAttr(4098, i0);
        sprm.setAttr(4099, false1);
        sprm.setAttr(4125, i0);
        sprm.setAttr(4126, i0);
        sprm.setAttr(4127, 21600);
        sprm.setAttr(4128, 21600);
        sprm.setAttr(4102, null);
        sprm.setAttr(4103, "");
        sprm.setAttr(4104, "");
        // Each of these four ids gets its own LineStyle object instead of a shared one.
        sprm.setAttr(4106, new LineStyle());
        sprm.setAttr(4107, new LineStyle());
        sprm.setAttr(4108, new LineStyle());
        sprm.setAttr(4109, new LineStyle());
        sprm.setAttr(4110, null);
        sprm.setAttr(4111, null);
        sprm.setAttr(4112, null);
        sprm.setAttr(4113, "");
        sprm.setAttr(4114, "");
        sprm.setAttr(4115, "");
        sprm.setAttr(4116, false1);
        sprm.setAttr(4117, false1);
        sprm.setAttr(4118, i0);
        sprm.setAttr(4119, i0);
        sprm.setAttr(4120, "");
        sprm.setAttr(4121, 255);
        sprm.setAttr(4122, 255);
        sprm.setAttr(4123, false1);
        sprm.setAttr(4124, i0);
        // 4129 and 4130 must hold a Double, because getWidth and getHeight cast to Double; an
        // Integer 0 here would make them throw ClassCastException.
        Double d0 = 0.0;
        sprm.setAttr(4129, d0);
        sprm.setAttr(4130, d0);
        sprm.setAttr(4131, d0);
        sprm.setAttr(4132, d0);
        sprm.setAttr(1986, i0);
        sprm.setAttr(1987, i0);
        sprm.setAttr(1984, i0);
        sprm.setAttr(1985, i0);
        sprm.setAttr(1988, i1);
        sprm.setAttr(1989, i1);
        // 4154, read by getMode, defaults to 0.
        sprm.setAttr(4154, i0);
        sprm.setAttr(4155, i0);
    }


    /**
     * Always reads from the shared defaults object, not from the attributes of any other instance.
     */
    static Object getProperty(int id) {
        return instance.getAttrOrDefault(id);
    }


    /**
     * Each getter casts and then unboxes the stored object, so a null stored under its id would
     * throw NullPointerException.
     */
    int getSpanCount() {
        return (Integer)getAttrOrDefault(913);
    }

    int getRotation() {
        return (Integer)getAttrOrDefault(4098);
    }

    int getStyleType() {
        return (Integer)getAttrOrDefault(4097);
    }

    int getMode() {
        return (Integer)getAttrOrDefault(4154);
    }

    /**
     * True only when the style type is 0; the default of 3 makes it false.
     */
    boolean isNone() {
        return getStyleType() == 0;
    }

    /**
     * Because the shared object is returned, calling setAttr on the result changes the defaults
     * that getProperty reports.
     */
    @Override
    protected NodeAttributes newEmptyAttrs() {
        return instance;
    }

    boolean isBold() {
        return (Boolean)getAttrOrDefault(944);
    }

    boolean isUnderlined() {
        return (Boolean)getAttrOrDefault(954);
    }

    int getAlignment() {
        return (Integer)getAttrOrDefault(911);
    }

    double getWidth() {
        return (Double)getAttrOrDefault(4129);
    }

    int getLineSpacing() {
        return (Integer)getAttrOrDefault(912);
    }

    int getIndent() {
        return (Integer)getAttrOrDefault(914);
    }

    double getHeight() {
        return (Double)getAttrOrDefault(4130);
    }
}
