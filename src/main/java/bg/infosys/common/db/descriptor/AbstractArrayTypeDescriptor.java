package bg.infosys.common.db.descriptor;

import java.sql.Array;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.type.descriptor.WrapperOptions;
import org.hibernate.type.descriptor.java.AbstractTypeDescriptor;
import org.hibernate.type.descriptor.java.MutableMutabilityPlan;
import org.hibernate.usertype.DynamicParameterizedType;

/**
 * Java side of a PostgreSQL array column. Values are copied, so that Hibernate sees a changed array as dirty.
 * 
 */
@SuppressWarnings("unchecked")
public abstract class AbstractArrayTypeDescriptor<T> extends AbstractTypeDescriptor<T> {

	private static final long serialVersionUID = -2594315374361312226L;

	private Class<T> arrayObjectClass;

	public AbstractArrayTypeDescriptor(Class<T> arrayObjectClass) {
		super(arrayObjectClass, new MutableMutabilityPlan<T>() {
			private static final long serialVersionUID = 3219532513457461431L;

			@Override
			protected T deepCopyNotNull(T value) {
				return (T) ((Object[]) value).clone();
			}
		});
		this.arrayObjectClass = arrayObjectClass;
	}

	/**
	 * @return the SQL name of the element type, as Connection.createArrayOf takes it
	 */
	protected abstract String getSqlArrayType();

	/**
	 * Takes the array class of the mapped property from the parameters of a DynamicParameterizedType.
	 * 
	 * @param parameters
	 */
	public void setParameterValues(Properties parameters) {
		arrayObjectClass = ((DynamicParameterizedType.ParameterType) parameters.get(DynamicParameterizedType.PARAMETER_TYPE)).getReturnedClass();
	}

	@Override
	public boolean areEqual(T one, T another) {
		return Arrays.equals((Object[]) one, (Object[]) another);
	}

	@Override
	public T fromString(String string) {
		throw new UnsupportedOperationException("An array is not read from a string");
	}

	@Override
	public <X> X unwrap(T value, Class<X> type, WrapperOptions options) {
		return (X) value;
	}

	@Override
	public <X> T wrap(X value, WrapperOptions options) {
		if (value instanceof Array) {
			try {
				Object[] array = (Object[]) ((Array) value).getArray();
				return (T) Arrays.copyOf(array, array.length, (Class<? extends Object[]>) arrayObjectClass);
			} catch (SQLException e) {
				throw new HibernateException("Error reading an SQL array", e);
			}
		}
		return (T) value;
	}
}
