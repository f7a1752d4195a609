// Stand-in for the Play services SDK's feature key: a named feature and its version.
package util;

public class NamedLongKey {

    public final String name;
    public final long version;

    public NamedLongKey(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
