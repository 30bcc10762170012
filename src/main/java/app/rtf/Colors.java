/*
 * Named integer color values kept as package-level static fields. They are not final, so any class
 * in the package can reassign one, and every later reader sees the change.
 */
package app.rtf;

class Colors {
   static int black;
   static int blue = 255;
   static int cyan = 65535;
   static int gray = 8421504;
   static int green = '耀';
   static int lime = '\uff00';
   static int magenta = 16711935;
   static int maroon = 8388608;
   static int navy = 128;
   static int olive = 8421376;
   static int opaqueBlack = -16777216;
   static int purple = 8388736;
   static int red = 16711680;
   static int silver = 12632256;
   static int teal = 32896;
   static int white = 16777215;
   static int yellow = 16776960;
}
