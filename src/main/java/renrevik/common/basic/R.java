package renrevik.common.basic;

public final class R {
    private R(){}
}
