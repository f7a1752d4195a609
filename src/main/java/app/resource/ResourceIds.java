package app.resource;

/**
 * 资源 ID 常量。
 */
public final class ResourceIds {

    /**
     * A compile-time constant, so callers hold a copy of this value.
     */
    public static final int resId = 0x7f050003;
}
