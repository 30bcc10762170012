/*
 * Mutable pair of a string key and its string value.
 */
package pdf;

class NameValuePair {
  String key;
  String value;

  NameValuePair(String key, String value) {
    this.key = key;
    this.value = value;
  }
}
