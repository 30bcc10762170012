/*
 * Packs and unpacks a PathCommand's type and count into one int. It also fills key 326 of a
 * style-defaults map with a command list chosen from the count under key 324 and the positions
 * under key 325.
 */
package app.rtf;

class SprmCodec {
    static int encodeSprm(PathCommand command) {
        // Types of 160 and above go in the high byte with the count in the low 8 bits. Smaller
        // types go in the top 3 bits of a 16-bit word, leaving 13 bits for the count: type 2,
        // count 5 gives (2 << 13) | 5 = 16389.
        if (command.getType() >= 160) {
            return (command.getType() << 8) | command.getCount();
        }
        return (command.getType() << 13) | command.getCount();
    }

    static PathCommand decodeSprm(int i) {
        // The top three of the low 16 bits choose the layout. Values 5 and 6 mean a byte-wide type
        // and count; anything else means a 3-bit type and a 13-bit count. For example, 16389
        // decodes back to type 2, count 5.
        int sgc = (57344 & i) >> 13;
        if (sgc == 5 || sgc == 6) {
            return new PathCommand((i & 65280) >> 8, i & 255);
        }
        return new PathCommand(sgc, i & 8191);
    }

    static void applyColumnLayout(StyleDefaults properties) {
        PathCommand[] commands;
        int count = 1;
        Object num = properties.get(324);
        // Key 324 is consumed: its value becomes the count and the entry is removed. Without it
        // the count stays 1.
        if (num != null) {
            count = ((Integer) num).intValue();
            properties.remove(324);
        }
        Position[] xValues = (Position[]) properties.get(325);
        if (xValues != null && xValues.length != 0) {
            PathCommand[] existing = (PathCommand[]) properties.get(326);
            // An existing non-empty command list under key 326 is left untouched.
            if (existing != null && existing.length > 0) {
                return;
            }
            Object num2 = properties.get(4155);
            // A value of 19 under key 4155 takes the command list stored for registered shape type
            // 19 instead of building one.
            if (((Integer) num2).intValue() == 19) {
                commands = defaultLayoutFromTemplate();
            } else if (count == 0) {
                commands = buildDefaultLayout(xValues);
            } else if (count == 1) {
                PathCommand[] commands2 = new PathCommand[4];
                commands2[0] = new PathCommand(2, 0);
                commands2[1] = new PathCommand(0, xValues.length - 1);
                commands2[2] = new PathCommand(3, 1);
                commands2[3] = new PathCommand(4, 0);
                commands = commands2;
            } else if (count == 2) {
                int colWidth = xValues.length - 1;
                commands = new PathCommand[3];
                commands[0] = new PathCommand(2, 0);
                commands[1] = new PathCommand(1, colWidth / 3);
                commands[2] = new PathCommand(4, 0);
            } else if (count != 3) {
                commands = buildDefaultLayout(xValues);
            } else {
                int colWidth2 = xValues.length - 1;
                PathCommand[] commands3 = new PathCommand[4];
                commands3[0] = new PathCommand(2, 0);
                commands3[1] = new PathCommand(1, colWidth2 / 3);
                commands3[2] = new PathCommand(3, 1);
                commands3[3] = new PathCommand(4, 0);
                commands = commands3;
            }
            properties.put(326, commands);
        }
    }

    private static PathCommand[] defaultLayoutFromTemplate() {
        return (PathCommand[]) ShapeTypeRegistry.getShapeType(19).get(326);
    }

    private static PathCommand[] buildDefaultLayout(Position[] xValues) {
        PathCommand[] commands = new PathCommand[3];
        commands[1] = new PathCommand(0, xValues.length - 1);
        commands[2] = new PathCommand(4, 0);
        commands[0] = new PathCommand(2, 0);
        return commands;
    }
}
