package pdf;

import java.util.ArrayList;
import java.util.Map;

/**
 * Collects ValueApplier listeners and one shared property map. notifyListeners calls each listener
 * in insertion order with the table and that same map, so every listener sees the values set so
 * far.
 */
class EventDispatcher {
  private ArrayList listeners;
  private Map properties;

  EventDispatcher() {
    listeners = new ArrayList();
    properties = CaseInsensitiveMaps.caseInsensitiveMap();
  }

  void notifyListeners(PdfXrefTable table) {
    for (int i = 0; i < listeners.size(); i++) {
      ((ValueApplier) listeners.get(i)).apply(table, properties);
    }
  }

  void addListener(ValueApplier listener) {
    ListUtils.append(listeners, listener);
  }

  void setProperty(String key, XyzDestination value) {
    properties.put(key, value);
  }
}
