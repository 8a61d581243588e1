package field.annotation;

import androidx.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines fields with keys of any type.
 */
@SuppressWarnings("unused")
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigField {

	/**
	 * Allows a null value if set to true.
	 *
	 * @return true to allow null
	 */
	boolean allowNull() default false;

	/**
	 * Defines the key of this particular field.
	 *
	 * @return a non null key
	 */
	@NonNull
	String key();

	/**
	 * The implementation type for fields of an interface type.
	 */
	@NonNull
	Class<?> interfaceImplType() default void.class;
}
