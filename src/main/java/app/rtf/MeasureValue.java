/*
 * Holds an integer amount with a unit code, where 1 is reported as auto, 2 as percent and 3 as
 * inches, and builds values through static factories. Percent amounts are stored times 50, so
 * fromPoints(12.5) stores 625 under unit 2 and toPercentValue gives 12.5 back. Equality and hash
 * use both fields, and copies come from Object.clone.
 */
package app.rtf;

import pdf.Angles;
import pdf.ValueFormats;

class MeasureValue implements Cloneable2, Cloneable
{
 private int amount;
 private int unit = 1;

 static MeasureValue fromPoints(double valPoints) {
  // The cast truncates toward zero, so 0.01 stores 0.
  return create((int) (valPoints * 50.0d), 2);
 }

 static MeasureValue fromPixels(int valPixels) {
  return create(valPixels, 3);
 }

 static MeasureValue create(int valTwips, int valUnit) {
  // A zero unit becomes auto, the same unit a new instance starts with.
  if (valUnit == 0) {
   valUnit = 1;
  }
  MeasureValue result = new MeasureValue();
  result.amount = valTwips;
  result.unit = valUnit;
  return result;
 }

 static MeasureValue fromInches(double dInches) {
  return create(Angles.toTwentiethPoints(dInches), 3);
 }

 static MeasureValue newAuto() {
  return new MeasureValue();
 }

 static MeasureValue zeroPixels() {
  // Amount 0 with unit 1 equals newAuto(), so this value reports itself as auto.
  MeasureValue result = new MeasureValue();
  result.amount = 0;
  result.unit = 1;
  return result;
 }

 static MeasureValue zero() {
  return zeroPixels();
 }

 @Override
 public boolean hasNext() {
  return false;
 }

 boolean sameAs(MeasureValue o) {
  return unit == o.unit && amount == o.amount;
 }

 @Override
 public Cloneable2 next() {
  return copy();
 }

 boolean isAuto() {
  return isAutoUnit();
 }

 MeasureValue copy() {
  return (MeasureValue) cloneValue();
 }

 boolean isAutoUnit() {
  return unit == 1;
 }

 boolean isInches() {
  return unit == 3;
 }

 boolean isPercent() {
  return unit == 2;
 }

 boolean isPositive() {
  return amount > 0;
 }

 double toPoints() {
  return Angles.twentiethsToDouble(amount);
 }

 int getAmount() {
  return amount;
 }

 double toPercentValue() {
  return ((double) amount) / 50.0d;
 }

 int intValue() {
  return amount;
 }

 int getUnit() {
  return unit;
 }

 protected Object cloneValue() {
  Object clone;
  try {
   clone = clone();
  } catch (CloneNotSupportedException ex) {
   throw new IllegalStateException(ex);
  }
  return clone;
 }

 @Override
 public boolean equals(Object obj) {
  return obj instanceof MeasureValue ? sameAs((MeasureValue) obj) : false;
 }

 @Override
 public int hashCode() {
  return unit ^ amount;
 }

 @Override
 public String toString() {
  // An auto value prints Auto whatever its amount.
  if (isAutoUnit()) {
   return "Auto";
  }
  if (isInches()) {
   return ValueFormats.formatIntCompact(getAmount());
  }
  if (isPercent()) {
   return new StringBuffer().append(ValueFormats.formatDoubleGrouped(toPercentValue())).append("%").toString();
  }
  // Any other unit prints its raw amount and code; for example, 7 with unit 5 gives 7[5].
  return new StringBuffer().append(Integer.toString(intValue())).append("[").append(unit).append("]").toString();
 }
}
