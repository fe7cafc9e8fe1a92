/*
 * Decides which classes and fields Gson leaves out, and plugs that decision into Gson as a
 * TypeAdapterFactory. excludeClass and excludeField run fixed checks first: version annotations,
 * non-static member classes, and anonymous or local classes. They then ask the ExclusionStrategy
 * list for the current direction and return true at the first reason to skip. create uses
 * excludeClass for both directions to wrap an excluded type in an adapter that writes null or
 * skips input, and hands the other direction to the next factory.
 */
package com.google.gson.b;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

/**
 * Selects which fields and types to omit from JSON serialization and deserialization.
 * Supports versioning and excludes transient, static and synthetic fields by default.
 */
public final class d implements TypeAdapterFactory, Cloneable {
    public static final d DEFAULT = new d();
    private List<ExclusionStrategy> serializationStrategies = Collections.emptyList();// 序列化策略集合
    private List<ExclusionStrategy> deserializationStrategies = Collections.emptyList();// 反序列化策略集合
    private boolean requireExpose; // 是否请求@Expose注解
    /**
     * Bit mask ANDed with a field's Modifier bits in excludeField; any bit in common excludes the
     * field.
     */
    private int modifiers = 136;// 排除修饰符
    private double version = -1.0;// 排除版本
    private boolean serializeInnerClasses = true;// 是否序列化内部类

    /**
     * True only when both annotations accept the current version; a missing annotation arrives as
     * null and counts as accepting.
     */
    private boolean a(final Since since, final Until until) {
        return a(since) && a(until);
    }

    private boolean a(final Since version) {
        if (version != null) {
            /**
             * @Since(5)注解 会与version的定义, 排斥
             */
            return version.value() <= this.version;
        }
        return true;
    }

    private boolean a(final Until until) {
        if (until != null) {
            /**
             * @Until(5)注解 会与version的定义, 排斥
             */
            return until.value() > this.version;
        }
        return true;
    }

    /**
     * Enums are tested first so that enum constants with bodies, which are anonymous classes, are
     * not excluded.
     */
    private boolean isAnonymousOrLocal(final Class<?> clazz) {
        /**
         * 允许序列化 Enum类
         * 不允许序列化 匿名类和本地类
         */
        return !Enum.class.isAssignableFrom(clazz)
                && (clazz.isAnonymousClass() || clazz.isLocalClass());
    }

    /**
     * Static nested classes pass; only non-static member classes count, and callers apply this
     * only when serializeInnerClasses is false.
     */
    private boolean isInnerClass(final Class<?> clazz) {
        /**
         * 不允许序列化 内部类
         */
        return clazz.isMemberClass() && !isStatic(clazz);
    }

    private boolean isStatic(final Class<?> clazz) {
        return (clazz.getModifiers() & Modifier.STATIC) != 0;
    }

    /**
     * Shallow copy through Object.clone, so the copy refers to the same strategy lists; the class
     * is Cloneable, so the catch only turns an impossible case into an AssertionError.
     */
    protected d a() {
        try {
            return (d) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        final Class<? super T> rawType = type.getRawType();
        // Both directions are decided once per type here; the returned adapter only reads these
        // captured flags.
        final boolean excludeClass = excludeClass(rawType, true);
        final boolean excludeClassDes = excludeClass(rawType, false);

        if (excludeClass || excludeClassDes) {
            return new TypeAdapter<T>() {
                private TypeAdapter<T> f;

                @Override
                public void write(final JsonWriter out, final T value) throws IOException {
                    // An excluded type is written as JSON null rather than being left out of the
                    // output.
                    if (excludeClass) {
                        out.nullValue();
                    } else {
                        this.b().write(out, value);
                    }
                }

                @Override
                public T read(final JsonReader in) throws IOException {
                    T ret = null;
                    if (excludeClassDes) {
                        // skipValue consumes the whole value, nested objects and arrays included,
                        // so the reader is positioned at the next token; the method then returns
                        // null.
                        in.skipValue();
                    } else {
                        ret = this.b().read(in);
                    }
                    return ret;
                }

                // Looks up the delegate on first use and caches it in f; getDelegateAdapter skips
                // this factory, so the lookup does not return another wrapper from here.
                private TypeAdapter<T> b() {
                    TypeAdapter<T> delegate = this.f;
                    return (delegate != null) ? delegate : (this.f = gson.getDelegateAdapter(
                            d.this, type));
                }
            };
        }

        // Returning null tells Gson this factory does not handle the type, so Gson tries the next
        // factory.
        return null;
    }

    /**
     * 是否排除 此类的序列化
     */
    public boolean excludeClass(final Class<?> clazz, final boolean serialize) {
        // 检验version, 排斥
        if (this.version != -1.0
                && !this.a(clazz.getAnnotation(Since.class),
                clazz.getAnnotation(Until.class))) {
            return true;
        }

        if (!this.serializeInnerClasses && this.isInnerClass(clazz)) {
            // 排除 不允许序列化的内部类
            return true;
        }

        // 排除 匿名类和本地类(Enum除外)
        if (this.isAnonymousOrLocal(clazz)) {
            return true;
        }

        // Serializing asks serializationStrategies, else deserializationStrategies. The first strategy that skips
        // wins.
        final List<ExclusionStrategy> list = serialize ? this.serializationStrategies
                : this.deserializationStrategies;

        // An empty list falls through to false.
        for (final ExclusionStrategy exclusionStrategy : list) {
            if (exclusionStrategy.shouldSkipClass(clazz)) {
                return true;
            }
        }
        return false;
    }

    public boolean excludeField(final Field field, final boolean serialize) {

        // The mask test comes before any annotation check, so a field with a matching modifier is
        // excluded whatever annotations it has.
        if ((this.modifiers & field.getModifiers()) != 0) {
            // 排除 用户自定义修饰符 的字段, 如transient字段
            return true;
        }

        if (this.version != -1.0
                && !this.a(field.getAnnotation(Since.class),
                field.getAnnotation(Until.class))) {
            // 排斥 版本不一的字段
            return true;
        }
        // 排除 jdk自动生成的字段
        if (field.isSynthetic()) {
            return true;
        }

        // With requireExpose, a field needs @Expose and the flag for this direction:
        // @Expose(serialize = false) hides the field only when serializing.
        if (this.requireExpose) {
            final Expose annotation = field.getAnnotation(Expose.class);
            if (annotation == null) {
                // 排除 没有Expose注解的字段
                return true;
            }

            if (serialize ? !annotation.serialize() : !annotation.deserialize()) {
                return true;
            }
        }

        // 排除 不允许序列化的内部类
        if (!this.serializeInnerClasses && this.isInnerClass(field.getType())) {
            return true;
        }
        // 排除 匿名类和本地类(Enum除外)
        if (this.isAnonymousOrLocal(field.getType())) {
            return true;
        }

        final List<ExclusionStrategy> list = serialize ? this.serializationStrategies
                : this.deserializationStrategies;

        // FieldAttributes is built only when at least one strategy will look at it.
        if (!list.isEmpty()) {
            final FieldAttributes fieldAttributes = new FieldAttributes(field);
            for (final ExclusionStrategy exclusionStrategy : list) {
                if (exclusionStrategy.shouldSkipField(fieldAttributes)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Delegates to a(), so in practice no CloneNotSupportedException escapes.
        return a();
    }
}
