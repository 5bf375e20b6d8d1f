// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk:mapbox-android-sdk 9.x), used because its map
// renderer and tile service can't be had here (no Mapbox repository, no network). Style expressions as called (eq, get, literal); a
// filter is evaluated against a feature's properties by GeoJsonSource.querySourceFeatures.
package com.mapbox.mapboxsdk.style.expressions;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;
import java.util.Arrays;
import java.util.Objects;

public class Expression {
    private final String operator;
    private final Expression[] arguments;
    private final Object literal;

    protected Expression(String operator, Expression... arguments) {
        this.operator = operator;
        this.arguments = arguments;
        this.literal = null;
    }

    private Expression(Object literal) {
        this.operator = "literal";
        this.arguments = new Expression[0];
        this.literal = literal;
    }

    public static Expression literal(boolean value) { return new Expression(value); }
    public static Expression literal(String value) { return new Expression(value); }
    public static Expression get(String key) { return new Expression("get", literal(key)); }
    public static Expression eq(Expression a, Expression b) { return new Expression("==", a, b); }

    /** Evaluates this expression for a feature; null where a value is missing. */
    public Object evaluate(Feature feature) {
        // The SDK's Expression has no such method, because the map's native core evaluates
        // filters. Here only these operators are evaluated, and any other one throws
        // UnsupportedOperationException.
        switch (operator) {
            case "literal":
                return literal;
            case "get": {
                Object key = arguments[0].evaluate(feature);
                if (key == null || feature.properties() == null) return null;
                return unwrap(feature.properties().get(key.toString()));
            }
            case "has": {
                Object key = arguments[0].evaluate(feature);
                return key != null && feature.properties() != null && feature.properties().has(key.toString());
            }
            case "==":
                return same(arguments[0].evaluate(feature), arguments[1].evaluate(feature));
            case "!=":
                return !same(arguments[0].evaluate(feature), arguments[1].evaluate(feature));
            case "!":
                return !Boolean.TRUE.equals(arguments[0].evaluate(feature));
            default:
                throw new UnsupportedOperationException(operator);
        }
    }

    private static Object unwrap(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isNumber()) return p.getAsDouble();
            return p.getAsString();
        }
        return e.toString();
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return Objects.equals(a, b);
    }

    public Object[] toArray() {
        if ("literal".equals(operator)) return new Object[]{"literal", literal};
        Object[] out = new Object[arguments.length + 1];
        out[0] = operator;
        for (int i = 0; i < arguments.length; i++) out[i + 1] = arguments[i].toArray();
        return out;
    }

    @Override
    public String toString() {
        return Arrays.deepToString(toArray());
    }
}
