/*
 * Callback that receives one int value through onValue.
 */
package app.rtf;

interface ValueListener {

    public void onValue( int value );

}
