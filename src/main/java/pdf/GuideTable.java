package pdf;

import java.util.LinkedHashMap;

/**
 * The guides of a shape geometry (avLst and gdLst) and the built-in names they can use: w, h, ss
 * (shorter side), ls (longer side), l, t, r, b, hc and vc, wd2 to wd32, hd2 to hd10, ssd2 to
 * ssd32, and the angles cd2, cd4, cd8, 3cd4, 3cd8, 5cd8 and 7cd8 in 60000ths of a degree.
 */
class GuideTable implements ValueLookup {
    private final LinkedHashMap guides = new LinkedHashMap();
    private final FormulaFactory formulas = new FormulaFactory();
    private double width;
    private double height;

    /**
     * Defines a guide (an avLst adjust value); a later definition of the name wins.
     */
    void addGuide(String name, String formula) {
        guides.put(name, formulas.lookup(formula));
    }

    /**
     * Sets a guide (a gdLst entry), replacing one of the same name.
     */
    void replaceGuide(String name, String formula) {
        guides.put(name, formulas.lookup(formula));
    }

    /**
     * The size the built-in names are measured from.
     */
    void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Guides are evaluated each time they are looked up, so they follow the latest size. A name
     * that is neither a guide nor built in throws IllegalArgumentException.
     */
    @Override
    public double lookup(String name) {
        Metric guide = (Metric) guides.get(name);
        if (guide != null) {
            return guide.measure(this);
        }
        double ss = Math.min(width, height);
        switch (name) {
            case "w": case "r": return width;
            case "h": case "b": return height;
            case "l": case "t": return 0;
            case "ss": return ss;
            case "ls": return Math.max(width, height);
            case "hc": return width / 2;
            case "vc": return height / 2;
            case "cd2": return 10800000;
            case "cd4": return 5400000;
            case "cd8": return 2700000;
            case "3cd4": return 16200000;
            case "3cd8": return 8100000;
            case "5cd8": return 13500000;
            case "7cd8": return 18900000;
            default: break;
        }
        // wd2, hd4, ssd8, ...: the side divided by the number after "d".
        int d = name.indexOf('d');
        if (d > 0 && d < name.length() - 1) {
            String side = name.substring(0, d);
            double divisor = ValueFormats.parseDouble(name.substring(d + 1));
            double value = "w".equals(side) ? width : "h".equals(side) ? height : "ss".equals(side) ? ss : Double.NaN;
            if (!Double.isNaN(value) && !Double.isNaN(divisor)) {
                return value / divisor;
            }
        }
        throw new IllegalArgumentException("Unknown guide: " + name);
    }
}
