/*
 * Empty marker interface implemented by BaseActivity; it declares no methods.
 */
package com.lordavia.voicesynthesis;

public interface SynthesisMarker {

}
