// Stand-in for the Pangle/GroMore core proto (not the real SDK): an int-keyed set of values passed
// along a Bridge call. Readers answer the type's default (0, false, null) when a key is absent or holds
// another type.
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {

    boolean containsKey(int key);

    int intValue(int key);

    double doubleValue(int key);

    boolean booleanValue(int key);

    String stringValue(int key);

    <T> T objectValue(int key, Class<T> cls);
}
