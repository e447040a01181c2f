package unnamed;

public final class StringConcat {
    public static String concat(StringBuilder builder, String text, int number) {
        return builder.append(text).append(number).toString();
    }
}
