/*
 * Exposes items 3 and 4 of the inherited name list as the first and second named destinations.
 */
package app.rtf;

class LinkedPartAccess extends NameProvider {
    LinkedPartAccess(ExpressionParser expressionParser) {
        super(expressionParser);
    }

    NamedDestination getFirst() {
        return getNames().getItem(3);
    }

    NamedDestination getSecond() {
        return getNames().getItem(4);
    }
}
