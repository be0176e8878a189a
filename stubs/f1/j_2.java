// Stand-in for AndroidX lifecycle's Observer under its obfuscated name: a(value) is onChanged.
package f1;

public interface j_2<T> {
    void a(T value);
}
