/* Stand-in for RongCloud IM 2.x's PublicServiceProfile (not served): a public service account. */
package io.rong.imlib.model;

public class PublicServiceProfile {
    private final String id;
    private final String name;

    public PublicServiceProfile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
