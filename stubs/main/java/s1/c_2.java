// Stand-in for the Play services SDK's connection callbacks: told when a client has its service.
package s1;

public interface c_2 {
    /**
     * The SDK's onConnected takes a Bundle.
     */
    void onConnected();
}
