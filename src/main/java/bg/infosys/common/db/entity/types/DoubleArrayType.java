/*
 * Lets Hibernate store a Double[] attribute in a single array-typed SQL column. It pairs the array
 * SQL descriptor with the double-array Java descriptor, and any mapping parameters are passed on
 * to that Java descriptor.
 */
package bg.infosys.common.db.entity.types;

import bg.infosys.common.db.descriptor.ArraySqlTypeDescriptor;
import bg.infosys.common.db.descriptor.DoubleArrayTypeDescriptor;

import java.util.Properties;

import org.hibernate.type.AbstractSingleColumnStandardBasicType;
import org.hibernate.usertype.DynamicParameterizedType;

public class DoubleArrayType extends AbstractSingleColumnStandardBasicType<Double[]> implements DynamicParameterizedType {

	private static final long serialVersionUID = 7966266424726004801L;

	public DoubleArrayType() {
		super(ArraySqlTypeDescriptor.INSTANCE, DoubleArrayTypeDescriptor.INSTANCE);
	}
	
	/**
	 * The cast holds because the constructor always installs DoubleArrayTypeDescriptor.INSTANCE as
	 * the Java descriptor.
	 */
	@Override
	public void setParameterValues(Properties parameters) {
		((DoubleArrayTypeDescriptor)getJavaTypeDescriptor()).setParameterValues(parameters);
	}

	@Override
	public String getName() {
		return "double-array";
	}
}
