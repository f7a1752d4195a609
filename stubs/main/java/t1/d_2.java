// Stand-in for the Play services SDK's client settings: the clients here need none of their own.
package t1;

public final class d_2 {
}
