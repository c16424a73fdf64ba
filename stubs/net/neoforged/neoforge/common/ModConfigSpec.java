package net.neoforged.neoforge.common;

/** Stand-in for NeoForge's config spec: each value holds its default until set. */
public class ModConfigSpec {

    public static class ConfigValue<T> {
        private T value;

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class Builder {

        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String section) {
            return this;
        }

        public Builder pop() {
            return this;
        }

        private <T, V extends ConfigValue<T>> V define(V value, T defaultValue) {
            value.set(defaultValue);
            return value;
        }

        /**
         * min and max are ignored here, where NeoForge uses them to correct out-of-range values in
         * the loaded config.
         */
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return define(new DoubleValue(), defaultValue);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return define(new IntValue(), defaultValue);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return define(new BooleanValue(), defaultValue);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }
}
