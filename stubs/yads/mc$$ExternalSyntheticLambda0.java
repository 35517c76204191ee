// Stand-in for an obfuscated class of the Yandex ads SDK (not served from any registry here) that
// App.onCreate calls when the application class name doesn't match. It does nothing observable:
// in that case App's setup is skipped anyway.
package yads;

public final class mc$$ExternalSyntheticLambda0 {
    private mc$$ExternalSyntheticLambda0() {
    }

    public static void m() {
    }
}
