/*
 * Pairs a name with a Metric; both are set only by the constructor.
 */
package pdf;

class NamedFactory {
  private String name;
  private Metric factory;

  public NamedFactory(String name, Metric factory) {
    this.name = name;
    this.factory = factory;
  }

  public Metric getFactory() {
    return factory;
  }

  public String getName() {
    return name;
  }
}
