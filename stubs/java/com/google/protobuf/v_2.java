// Stand-in for a class whose real name is hidden in the original build: a list of Strings.
package com.google.protobuf;

import java.util.ArrayList;
import java.util.Collection;

public class v_2 extends ArrayList<String> {
    public v_2(Collection<String> values) {
        super(values);
    }
}
