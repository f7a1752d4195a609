// Stand-in for the Play services SDK's remote call: runs against a connected client and completes a task source.
package s1;

public interface i_2 {
    void a(Object client, Object listener);
}
