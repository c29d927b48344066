// Stand-in for the Pangle/GroMore core proto (not the real SDK): the two-method bridge through which
// the mediation host and an adapter's ad objects call each other with a call type and a ValueSet.
package com.bykv.vk.openvk.api.proto;

public interface Bridge {

    /** Asks the other side to do {@code type} with the given values; the answer is of type {@code cls} or null. */
    <T> T call(int type, ValueSet valueSet, Class<T> cls);

    /** The values this side offers to the other (may be null). */
    ValueSet values();
}
