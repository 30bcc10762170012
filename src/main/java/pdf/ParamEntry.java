/*
 * Holds a name and value fixed at construction, plus a settable DataSourceBase target and enabled
 * flag.
 */
package pdf;

class ParamEntry {
   /**
    * Null until setTarget is called; enabled likewise starts false.
    */
   private DataSourceBase target;
   private boolean enabled;
   private String name, value;

   ParamEntry(String name, String value) {
      this.name = name;
      this.value = value;
   }

   String getName() {
      return name;
   }

   void setTarget(DataSourceBase target) {
      this.target = target;
   }

   void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   String getValue() {
      return value;
   }

   DataSourceBase getTarget() {
      return target;
   }

   boolean isEnabled() {
      return enabled;
   }
}
