/*
 * Maps Arabic-block characters to Unicode presentation-form code points and sorts them into
 * joining codes. shapingMap is filled once in the static block with keys that pack a form number n
 * above bit 16 and a character below it. getPresentationForm rebuilds that key and returns the
 * stored form, or the input character when there is none. getJoiningType puts a character into one
 * of the codes 0, 2, 3, 4 or 5 through a chain of range checks, with a character-category lookup
 * as the last step. The two methods share no state, so any link between a joining code and a form
 * number lies with their callers.
 */
package app.rtf;

import java.util.HashMap;

abstract class ArabicShaping {
    /**
     * Raw map from Integer key to Character form, written only by the static block below, so it is
     * complete before any method of this class runs; the methods here only read it.
     */
    static HashMap shapingMap;

    static {
        // Keys are (n << 16) | ch, the packing getPresentationForm uses. Reading one back: 198257
        // is 3 × 65536 + 1649, so it holds ch U+0671 with n = 3, and 132721 is 2 × 65536 + 1649,
        // the same ch with n = 2.
        ArabicShaping.shapingMap = new HashMap();
        // Entries are listed in output order, so the stored forms climb by one from U+FB50; for
        // one character the keys usually come as n = 3, 2, 0, 1, giving consecutive forms.
        ArabicShaping.shapingMap.put(198257, '\ufb50');
        ArabicShaping.shapingMap.put(132721, '\ufb51');
        ArabicShaping.shapingMap.put(198267, '\ufb52');
        ArabicShaping.shapingMap.put(132731, '\ufb53');
        // A key below 65536 has n = 0 and equals the bare character: 1659 is U+067B, and 67195 =
        // 65536 + 1659 is its n = 1 entry, which completes the four forms U+FB52 to U+FB55.
        ArabicShaping.shapingMap.put(1659, '\ufb54');
        ArabicShaping.shapingMap.put(67195, '\ufb55');
        ArabicShaping.shapingMap.put(198270, '\ufb56');
        ArabicShaping.shapingMap.put(132734, '\ufb57');
        ArabicShaping.shapingMap.put(1662, '\ufb58');
        ArabicShaping.shapingMap.put(67198, '\ufb59');
        ArabicShaping.shapingMap.put(198272, '\ufb5a');
        ArabicShaping.shapingMap.put(132736, '\ufb5b');
        ArabicShaping.shapingMap.put(1664, '\ufb5c');
        ArabicShaping.shapingMap.put(67200, '\ufb5d');
        ArabicShaping.shapingMap.put(198266, '\ufb5e');
        ArabicShaping.shapingMap.put(132730, '\ufb5f');
        ArabicShaping.shapingMap.put(1658, '\ufb60');
        ArabicShaping.shapingMap.put(67194, '\ufb61');
        ArabicShaping.shapingMap.put(198271, '\ufb62');
        ArabicShaping.shapingMap.put(132735, '\ufb63');
        ArabicShaping.shapingMap.put(1663, '\ufb64');
        ArabicShaping.shapingMap.put(67199, '\ufb65');
        ArabicShaping.shapingMap.put(198265, '\ufb66');
        ArabicShaping.shapingMap.put(132729, '\ufb67');
        ArabicShaping.shapingMap.put(1657, '\ufb68');
        ArabicShaping.shapingMap.put(67193, '\ufb69');
        ArabicShaping.shapingMap.put(198308, '\ufb6a');
        ArabicShaping.shapingMap.put(132772, '\ufb6b');
        ArabicShaping.shapingMap.put(1700, '\ufb6c');
        ArabicShaping.shapingMap.put(67236, '\ufb6d');
        ArabicShaping.shapingMap.put(198310, '\ufb6e');
        ArabicShaping.shapingMap.put(132774, '\ufb6f');
        ArabicShaping.shapingMap.put(1702, '\ufb70');
        ArabicShaping.shapingMap.put(67238, '\ufb71');
        ArabicShaping.shapingMap.put(198276, '\ufb72');
        ArabicShaping.shapingMap.put(132740, '\ufb73');
        ArabicShaping.shapingMap.put(1668, '\ufb74');
        ArabicShaping.shapingMap.put(67204, '\ufb75');
        ArabicShaping.shapingMap.put(198275, '\ufb76');
        ArabicShaping.shapingMap.put(132739, '\ufb77');
        ArabicShaping.shapingMap.put(1667, '\ufb78');
        ArabicShaping.shapingMap.put(67203, '\ufb79');
        ArabicShaping.shapingMap.put(198278, '\ufb7a');
        ArabicShaping.shapingMap.put(132742, '\ufb7b');
        ArabicShaping.shapingMap.put(1670, '\ufb7c');
        ArabicShaping.shapingMap.put(67206, '\ufb7d');
        ArabicShaping.shapingMap.put(198279, '\ufb7e');
        ArabicShaping.shapingMap.put(132743, '\ufb7f');
        ArabicShaping.shapingMap.put(1671, '\ufb80');
        ArabicShaping.shapingMap.put(67207, '\ufb81');
        // U+068D (198285 − 196608 = 1677) gets only n = 3 and n = 2 entries; a lookup with n = 0
        // or 1 misses and hands back the character unchanged. getJoiningType returns 0 for U+0688
        // to U+0699.
        ArabicShaping.shapingMap.put(198285, '\ufb82');
        ArabicShaping.shapingMap.put(132749, '\ufb83');
        // U+068C comes after U+068D here because the list follows the output sequence U+FB82 to
        // U+FB87, not the input order.
        ArabicShaping.shapingMap.put(198284, '\ufb84');
        ArabicShaping.shapingMap.put(132748, '\ufb85');
        ArabicShaping.shapingMap.put(198286, '\ufb86');
        ArabicShaping.shapingMap.put(132750, '\ufb87');
        ArabicShaping.shapingMap.put(198280, '\ufb88');
        ArabicShaping.shapingMap.put(132744, '\ufb89');
        ArabicShaping.shapingMap.put(198296, '\ufb8a');
        ArabicShaping.shapingMap.put(132760, '\ufb8b');
        ArabicShaping.shapingMap.put(198289, '\ufb8c');
        ArabicShaping.shapingMap.put(132753, '\ufb8d');
        ArabicShaping.shapingMap.put(198313, '\ufb8e');
        ArabicShaping.shapingMap.put(132777, '\ufb8f');
        ArabicShaping.shapingMap.put(1705, '\ufb90');
        ArabicShaping.shapingMap.put(67241, '\ufb91');
        ArabicShaping.shapingMap.put(198319, '\ufb92');
        ArabicShaping.shapingMap.put(132783, '\ufb93');
        ArabicShaping.shapingMap.put(1711, '\ufb94');
        ArabicShaping.shapingMap.put(67247, '\ufb95');
        ArabicShaping.shapingMap.put(198323, '\ufb96');
        ArabicShaping.shapingMap.put(132787, '\ufb97');
        ArabicShaping.shapingMap.put(1715, '\ufb98');
        ArabicShaping.shapingMap.put(67251, '\ufb99');
        ArabicShaping.shapingMap.put(198321, '\ufb9a');
        ArabicShaping.shapingMap.put(132785, '\ufb9b');
        ArabicShaping.shapingMap.put(1713, '\ufb9c');
        ArabicShaping.shapingMap.put(67249, '\ufb9d');
        ArabicShaping.shapingMap.put(198330, '\ufb9e');
        ArabicShaping.shapingMap.put(132794, '\ufb9f');
        ArabicShaping.shapingMap.put(198331, '\ufba0');
        ArabicShaping.shapingMap.put(132795, '\ufba1');
        ArabicShaping.shapingMap.put(1723, '\ufba2');
        ArabicShaping.shapingMap.put(67259, '\ufba3');
        ArabicShaping.shapingMap.put(198336, '\ufba4');
        ArabicShaping.shapingMap.put(132800, '\ufba5');
        ArabicShaping.shapingMap.put(198337, '\ufba6');
        ArabicShaping.shapingMap.put(132801, '\ufba7');
        ArabicShaping.shapingMap.put(1729, '\ufba8');
        ArabicShaping.shapingMap.put(67265, '\ufba9');
        ArabicShaping.shapingMap.put(198334, '\ufbaa');
        ArabicShaping.shapingMap.put(132798, '\ufbab');
        ArabicShaping.shapingMap.put(1726, '\ufbac');
        ArabicShaping.shapingMap.put(67262, '\ufbad');
        // U+06D2 (198354 − 196608 = 1746) again has only two forms, and getJoiningType returns 0
        // for it.
        ArabicShaping.shapingMap.put(198354, '\ufbae');
        ArabicShaping.shapingMap.put(132818, '\ufbaf');
        ArabicShaping.shapingMap.put(198355, '\ufbb0');
        ArabicShaping.shapingMap.put(132819, '\ufbb1');
        // The outputs jump from U+FBB1 to U+FBD3 here, and nothing in this map produces the forms
        // between them. U+06AD takes four entries and gets joining code 2 from the U+069A to
        // U+06BF range.
        ArabicShaping.shapingMap.put(198317, '\ufbd3');
        ArabicShaping.shapingMap.put(132781, '\ufbd4');
        ArabicShaping.shapingMap.put(1709, '\ufbd5');
        ArabicShaping.shapingMap.put(67245, '\ufbd6');
        ArabicShaping.shapingMap.put(198343, '\ufbd7');
        ArabicShaping.shapingMap.put(132807, '\ufbd8');
        ArabicShaping.shapingMap.put(198342, '\ufbd9');
        ArabicShaping.shapingMap.put(132806, '\ufbda');
        ArabicShaping.shapingMap.put(198344, '\ufbdb');
        ArabicShaping.shapingMap.put(132808, '\ufbdc');
        // Single entry: U+0677 (198263 − 196608 = 1655) has only an n = 3 form, U+FBDD, so every
        // other n returns the character as given.
        ArabicShaping.shapingMap.put(198263, '\ufbdd');
        ArabicShaping.shapingMap.put(198347, '\ufbde');
        ArabicShaping.shapingMap.put(132811, '\ufbdf');
        ArabicShaping.shapingMap.put(198341, '\ufbe0');
        ArabicShaping.shapingMap.put(132805, '\ufbe1');
        ArabicShaping.shapingMap.put(198345, '\ufbe2');
        ArabicShaping.shapingMap.put(132809, '\ufbe3');
        ArabicShaping.shapingMap.put(198352, '\ufbe4');
        ArabicShaping.shapingMap.put(132816, '\ufbe5');
        ArabicShaping.shapingMap.put(1744, '\ufbe6');
        ArabicShaping.shapingMap.put(67280, '\ufbe7');
        // U+0649 gets its n = 0 and n = 1 forms here, while its n = 3 and n = 2 forms sit much
        // further down as the 198217 and 132681 entries. Order does not matter to the HashMap, but
        // anyone checking one character's forms has to look in both places.
        ArabicShaping.shapingMap.put(1609, '\ufbe8');
        ArabicShaping.shapingMap.put(67145, '\ufbe9');
        ArabicShaping.shapingMap.put(198348, '\ufbfc');
        ArabicShaping.shapingMap.put(132812, '\ufbfd');
        ArabicShaping.shapingMap.put(1740, '\ufbfe');
        ArabicShaping.shapingMap.put(67276, '\ufbff');
        // U+0621 has one entry, U+FE80 under n = 3. getJoiningType gives it 4, the same code as
        // its final fallback.
        ArabicShaping.shapingMap.put(198177, '\ufe80');
        // U+0622 to U+0625 each get two entries (n = 3 and 2), and getJoiningType returns 0 for
        // that range.
        ArabicShaping.shapingMap.put(198178, '\ufe81');
        ArabicShaping.shapingMap.put(132642, '\ufe82');
        ArabicShaping.shapingMap.put(198179, '\ufe83');
        ArabicShaping.shapingMap.put(132643, '\ufe84');
        ArabicShaping.shapingMap.put(198180, '\ufe85');
        ArabicShaping.shapingMap.put(132644, '\ufe86');
        ArabicShaping.shapingMap.put(198181, '\ufe87');
        ArabicShaping.shapingMap.put(132645, '\ufe88');
        // U+0626 is the first character in this block with four entries, U+FE89 to U+FE8C, and its
        // joining code is 2.
        ArabicShaping.shapingMap.put(198182, '\ufe89');
        ArabicShaping.shapingMap.put(132646, '\ufe8a');
        ArabicShaping.shapingMap.put(1574, '\ufe8b');
        ArabicShaping.shapingMap.put(67110, '\ufe8c');
        ArabicShaping.shapingMap.put(198183, '\ufe8d');
        ArabicShaping.shapingMap.put(132647, '\ufe8e');
        ArabicShaping.shapingMap.put(198184, '\ufe8f');
        ArabicShaping.shapingMap.put(132648, '\ufe90');
        ArabicShaping.shapingMap.put(1576, '\ufe91');
        ArabicShaping.shapingMap.put(67112, '\ufe92');
        ArabicShaping.shapingMap.put(198185, '\ufe93');
        ArabicShaping.shapingMap.put(132649, '\ufe94');
        ArabicShaping.shapingMap.put(198186, '\ufe95');
        ArabicShaping.shapingMap.put(132650, '\ufe96');
        ArabicShaping.shapingMap.put(1578, '\ufe97');
        ArabicShaping.shapingMap.put(67114, '\ufe98');
        ArabicShaping.shapingMap.put(198187, '\ufe99');
        ArabicShaping.shapingMap.put(132651, '\ufe9a');
        ArabicShaping.shapingMap.put(1579, '\ufe9b');
        ArabicShaping.shapingMap.put(67115, '\ufe9c');
        ArabicShaping.shapingMap.put(198188, '\ufe9d');
        ArabicShaping.shapingMap.put(132652, '\ufe9e');
        ArabicShaping.shapingMap.put(1580, '\ufe9f');
        ArabicShaping.shapingMap.put(67116, '\ufea0');
        ArabicShaping.shapingMap.put(198189, '\ufea1');
        ArabicShaping.shapingMap.put(132653, '\ufea2');
        ArabicShaping.shapingMap.put(1581, '\ufea3');
        ArabicShaping.shapingMap.put(67117, '\ufea4');
        ArabicShaping.shapingMap.put(198190, '\ufea5');
        ArabicShaping.shapingMap.put(132654, '\ufea6');
        ArabicShaping.shapingMap.put(1582, '\ufea7');
        ArabicShaping.shapingMap.put(67118, '\ufea8');
        ArabicShaping.shapingMap.put(198191, '\ufea9');
        ArabicShaping.shapingMap.put(132655, '\ufeaa');
        ArabicShaping.shapingMap.put(198192, '\ufeab');
        ArabicShaping.shapingMap.put(132656, '\ufeac');
        ArabicShaping.shapingMap.put(198193, '\ufead');
        ArabicShaping.shapingMap.put(132657, '\ufeae');
        ArabicShaping.shapingMap.put(198194, '\ufeaf');
        ArabicShaping.shapingMap.put(132658, '\ufeb0');
        ArabicShaping.shapingMap.put(198195, '\ufeb1');
        ArabicShaping.shapingMap.put(132659, '\ufeb2');
        ArabicShaping.shapingMap.put(1587, '\ufeb3');
        ArabicShaping.shapingMap.put(67123, '\ufeb4');
        ArabicShaping.shapingMap.put(198196, '\ufeb5');
        ArabicShaping.shapingMap.put(132660, '\ufeb6');
        ArabicShaping.shapingMap.put(1588, '\ufeb7');
        ArabicShaping.shapingMap.put(67124, '\ufeb8');
        ArabicShaping.shapingMap.put(198197, '\ufeb9');
        ArabicShaping.shapingMap.put(132661, '\ufeba');
        ArabicShaping.shapingMap.put(1589, '\ufebb');
        ArabicShaping.shapingMap.put(67125, '\ufebc');
        ArabicShaping.shapingMap.put(198198, '\ufebd');
        ArabicShaping.shapingMap.put(132662, '\ufebe');
        ArabicShaping.shapingMap.put(1590, '\ufebf');
        ArabicShaping.shapingMap.put(67126, '\ufec0');
        ArabicShaping.shapingMap.put(198199, '\ufec1');
        ArabicShaping.shapingMap.put(132663, '\ufec2');
        ArabicShaping.shapingMap.put(1591, '\ufec3');
        ArabicShaping.shapingMap.put(67127, '\ufec4');
        ArabicShaping.shapingMap.put(198200, '\ufec5');
        ArabicShaping.shapingMap.put(132664, '\ufec6');
        ArabicShaping.shapingMap.put(1592, '\ufec7');
        ArabicShaping.shapingMap.put(67128, '\ufec8');
        ArabicShaping.shapingMap.put(198201, '\ufec9');
        ArabicShaping.shapingMap.put(132665, '\ufeca');
        ArabicShaping.shapingMap.put(1593, '\ufecb');
        ArabicShaping.shapingMap.put(67129, '\ufecc');
        ArabicShaping.shapingMap.put(198202, '\ufecd');
        ArabicShaping.shapingMap.put(132666, '\ufece');
        ArabicShaping.shapingMap.put(1594, '\ufecf');
        ArabicShaping.shapingMap.put(67130, '\ufed0');
        ArabicShaping.shapingMap.put(198209, '\ufed1');
        ArabicShaping.shapingMap.put(132673, '\ufed2');
        ArabicShaping.shapingMap.put(1601, '\ufed3');
        ArabicShaping.shapingMap.put(67137, '\ufed4');
        ArabicShaping.shapingMap.put(198210, '\ufed5');
        ArabicShaping.shapingMap.put(132674, '\ufed6');
        ArabicShaping.shapingMap.put(1602, '\ufed7');
        ArabicShaping.shapingMap.put(67138, '\ufed8');
        ArabicShaping.shapingMap.put(198211, '\ufed9');
        ArabicShaping.shapingMap.put(132675, '\ufeda');
        ArabicShaping.shapingMap.put(1603, '\ufedb');
        ArabicShaping.shapingMap.put(67139, '\ufedc');
        ArabicShaping.shapingMap.put(198212, '\ufedd');
        ArabicShaping.shapingMap.put(132676, '\ufede');
        ArabicShaping.shapingMap.put(1604, '\ufedf');
        ArabicShaping.shapingMap.put(67140, '\ufee0');
        ArabicShaping.shapingMap.put(198213, '\ufee1');
        ArabicShaping.shapingMap.put(132677, '\ufee2');
        ArabicShaping.shapingMap.put(1605, '\ufee3');
        ArabicShaping.shapingMap.put(67141, '\ufee4');
        ArabicShaping.shapingMap.put(198214, '\ufee5');
        ArabicShaping.shapingMap.put(132678, '\ufee6');
        ArabicShaping.shapingMap.put(1606, '\ufee7');
        ArabicShaping.shapingMap.put(67142, '\ufee8');
        ArabicShaping.shapingMap.put(198215, '\ufee9');
        ArabicShaping.shapingMap.put(132679, '\ufeea');
        ArabicShaping.shapingMap.put(1607, '\ufeeb');
        ArabicShaping.shapingMap.put(67143, '\ufeec');
        // U+0648 (198216 − 196608 = 1608) has two entries, and its joining code is 0.
        ArabicShaping.shapingMap.put(198216, '\ufeed');
        ArabicShaping.shapingMap.put(132680, '\ufeee');
        ArabicShaping.shapingMap.put(198217, '\ufeef');
        ArabicShaping.shapingMap.put(132681, '\ufef0');
        ArabicShaping.shapingMap.put(198218, '\ufef1');
        ArabicShaping.shapingMap.put(132682, '\ufef2');
        // Last pair: U+064A with n = 0 and n = 1 gives U+FEF3 and U+FEF4, the highest forms in the
        // map.
        ArabicShaping.shapingMap.put(1610, '\ufef3');
        ArabicShaping.shapingMap.put(67146, '\ufef4');
    }

    /**
     * Returns the form stored for the pair (ch, n), or ch itself when that pair has no entry, so
     * callers may pass any character and any n without checking first. Only the low 16 bits of n
     * survive the shift, so n = 65536 packs the same key as n = 0.
     */
    static char getPresentationForm(final char ch, final int n) {
        // ch widens to an int in 0 to 65535, so it fills only the low 16 bits and the OR cannot
        // disturb n. Example: ch = U+0628 (1576) and n = 2 give 131072 | 1576 = 132648, which maps
        // to U+FE90.
        final int i = n << 16 | ch;
        // The int i is boxed to an Integer, and Integer keys compare by value, so it matches the
        // keys boxed in the static block.
        if (!ArabicShaping.shapingMap.containsKey(i)) {
            return ch;
        }
        // Every stored value was put as a char literal and boxed to Character, so this cast only
        // unboxes it.
        return (char) ArabicShaping.shapingMap.get(i);
    }

    /**
     * The checks run top to bottom over ranges that do not overlap, so at most one explicit test
     * matches, and the category lookup is reached only when none does. Examples: U+0627 gives 0,
     * U+0628 gives 2, U+0640 gives 3.
     */
    static int getJoiningType(final char ch) {
        // U+0600 to U+0603, U+0608, U+060B and U+0621 return 4, the same code as the final
        // fallback, but they return before the category lookup, so its result cannot change
        // theirs.
        if (ch >= '\u0600' && ch <= '\u0603') {
            return 4;
        }
        if (ch == '\u0608') {
            return 4;
        }
        if (ch == '\u060b') {
            return 4;
        }
        if (ch == '\u0621') {
            return 4;
        }
        // Codes 0 and 2 alternate through the main letter block. Compare U+0627, which returns 0
        // and has two shapingMap entries, with U+0628, which returns 2 and has four.
        if (ch >= '\u0622' && ch <= '\u0625') {
            return 0;
        }
        if (ch == '\u0626') {
            return 2;
        }
        if (ch == '\u0627') {
            return 0;
        }
        if (ch == '\u0628') {
            return 2;
        }
        if (ch == '\u0629') {
            return 0;
        }
        if (ch >= '\u062a' && ch <= '\u062e') {
            return 2;
        }
        if (ch >= '\u062f' && ch <= '\u0632') {
            return 0;
        }
        if (ch >= '\u0633' && ch <= '\u063f') {
            return 2;
        }
        // U+0640, U+07FA and U+200D are the only inputs that return 3.
        if (ch == '\u0640') {
            return 3;
        }
        if (ch >= '\u0641' && ch <= '\u0647') {
            return 2;
        }
        if (ch == '\u0648') {
            return 0;
        }
        if (ch >= '\u0649' && ch <= '\u064a') {
            return 2;
        }
        // U+066E and U+066F return 2 but have no shapingMap entries, so getPresentationForm
        // returns them unchanged for every n.
        if (ch >= '\u066e' && ch <= '\u066f') {
            return 2;
        }
        if (ch >= '\u0671' && ch <= '\u0673') {
            return 0;
        }
        if (ch == '\u0674') {
            return 4;
        }
        if (ch >= '\u0675' && ch <= '\u0677') {
            return 0;
        }
        if (ch >= '\u0678' && ch <= '\u0687') {
            return 2;
        }
        if (ch >= '\u0688' && ch <= '\u0699') {
            return 0;
        }
        if (ch >= '\u069a' && ch <= '\u06bf') {
            return 2;
        }
        if (ch == '\u06c0') {
            return 0;
        }
        if (ch >= '\u06c1' && ch <= '\u06c2') {
            return 2;
        }
        if (ch >= '\u06c3' && ch <= '\u06cb') {
            return 0;
        }
        if (ch == '\u06cc') {
            return 2;
        }
        if (ch == '\u06cd') {
            return 0;
        }
        if (ch == '\u06ce') {
            return 2;
        }
        if (ch == '\u06cf') {
            return 0;
        }
        if (ch >= '\u06d0' && ch <= '\u06d1') {
            return 2;
        }
        if (ch >= '\u06d2' && ch <= '\u06d3') {
            return 0;
        }
        // Characters that fall between these checks reach the category lookup at the end. Examples
        // are U+06D4, U+0604 to U+0607 and U+064B to U+066D.
        if (ch == '\u06d5') {
            return 0;
        }
        if (ch == '\u06dd') {
            return 4;
        }
        if (ch >= '\u06ee' && ch <= '\u06ef') {
            return 0;
        }
        if (ch >= '\u06fa' && ch <= '\u06fc') {
            return 2;
        }
        if (ch == '\u06ff') {
            return 2;
        }
        // From U+0710 on, codes 0 and 2 are given to characters with no shapingMap keys, so their
        // presentation forms always come back unchanged.
        if (ch == '\u0710') {
            return 0;
        }
        if (ch >= '\u0712' && ch <= '\u0714') {
            return 2;
        }
        if (ch >= '\u0715' && ch <= '\u0719') {
            return 0;
        }
        if (ch >= '\u071a' && ch <= '\u071d') {
            return 2;
        }
        if (ch == '\u071e') {
            return 0;
        }
        if (ch >= '\u071f' && ch <= '\u0727') {
            return 2;
        }
        if (ch == '\u0728') {
            return 0;
        }
        if (ch == '\u0729') {
            return 2;
        }
        if (ch == '\u072a') {
            return 0;
        }
        if (ch == '\u072b') {
            return 2;
        }
        if (ch == '\u072c') {
            return 0;
        }
        if (ch >= '\u072d' && ch <= '\u072e') {
            return 2;
        }
        if (ch == '\u072f') {
            return 0;
        }
        if (ch == '\u074d') {
            return 0;
        }
        if (ch >= '\u074e' && ch <= '\u0758') {
            return 2;
        }
        if (ch >= '\u0759' && ch <= '\u075b') {
            return 0;
        }
        if (ch >= '\u075c' && ch <= '\u076a') {
            return 2;
        }
        if (ch >= '\u076b' && ch <= '\u076c') {
            return 0;
        }
        if (ch >= '\u076d' && ch <= '\u0770') {
            return 2;
        }
        if (ch == '\u0771') {
            return 0;
        }
        if (ch == '\u0772') {
            return 2;
        }
        if (ch >= '\u0773' && ch <= '\u0774') {
            return 0;
        }
        if (ch >= '\u0775' && ch <= '\u0777') {
            return 2;
        }
        if (ch >= '\u0778' && ch <= '\u0779') {
            return 0;
        }
        if (ch >= '\u077a' && ch <= '\u077f') {
            return 2;
        }
        if (ch >= '\u07ca' && ch <= '\u07ea') {
            return 2;
        }
        if (ch == '\u07fa') {
            return 3;
        }
        if (ch == '\u200d') {
            return 3;
        }
        // Anything not matched above is classed by CharCompatTables.getCharCategory: categories 5,
        // 7 and 26 give 5, and any other gives 4. Code 5 can therefore come only from this lookup,
        // never for a character named in the ranges above.
        final int charCategory = CharCompatTables.getCharCategory(ch);
        if (charCategory == 5 || charCategory == 7 || charCategory == 26) {
            return 5;
        }
        return 4;
    }
}
