// Stand-in for Kotlin's reference cell.
package kotlin.jvm.internal;

public final class t_2 {
    public Object a;
}
