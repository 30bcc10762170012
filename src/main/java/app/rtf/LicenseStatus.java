/*
 * Reports the license mode: evaluation when no instance is held or its status is evaluation, and
 * licensed otherwise.
 */
package app.rtf;

class LicenseStatus
{
  private static LicenseStatus instance;
  private LicenseMode status;

  static LicenseMode getLicenseStatus()
  {
    EditionType type = EditionType.Professional;

    // Professional maps to 1 in EditionMap, so both switches reach case 1; any unmapped edition
    // throws.
    switch (EditionMap.editionIndex[type.ordinal()]) {
    case 1:
    case 2:
      type = EditionType.Professional;

      switch (EditionMap.editionIndex[type.ordinal()]) {
      case 1:
      case 2:
        return (instance == null) || (instance.status == LicenseMode.EVALUATION) ? LicenseMode.EVALUATION : LicenseMode.LICENSED;
      }
      throw new IllegalStateException("Invalid edition type.");
    }
    throw new IllegalStateException("Invalid edition type.");
  }
}
