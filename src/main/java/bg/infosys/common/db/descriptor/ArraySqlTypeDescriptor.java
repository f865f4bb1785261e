/*
 * Binds and reads SQL array columns for Hibernate, working with an AbstractArrayTypeDescriptor on
 * the Java side. On writing, the binder asks that descriptor for the element's SQL type name and
 * for the value as an Object[], then builds a java.sql.Array on the statement's own connection. On
 * reading, the extractor hands the JDBC Array to the descriptor's wrap, which copies its elements
 * into the mapped array class.
 */
package bg.infosys.common.db.descriptor;

import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.type.descriptor.ValueBinder;
import org.hibernate.type.descriptor.ValueExtractor;
import org.hibernate.type.descriptor.WrapperOptions;
import org.hibernate.type.descriptor.java.JavaTypeDescriptor;
import org.hibernate.type.descriptor.sql.BasicBinder;
import org.hibernate.type.descriptor.sql.BasicExtractor;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

/**
 * SQL side of a PostgreSQL array column: binds through Connection.createArrayOf, reads through getArray.
 * 
 */
public class ArraySqlTypeDescriptor implements SqlTypeDescriptor {

	private static final long serialVersionUID = -4372530867328498374L;

	/**
	 * Holds no state, so one shared instance can serve every array mapping.
	 */
	public static final ArraySqlTypeDescriptor INSTANCE = new ArraySqlTypeDescriptor();

	@Override
	public int getSqlType() {
		return Types.ARRAY;
	}

	@Override
	public boolean canBeRemapped() {
		return true;
	}

	@Override
	public <X> ValueBinder<X> getBinder(JavaTypeDescriptor<X> javaTypeDescriptor) {
		return new BasicBinder<X>(javaTypeDescriptor, this) {
			@Override
			protected void doBind(PreparedStatement st, X value, int index, WrapperOptions options) throws SQLException {
				st.setArray(index, createArray(st.getConnection(), value, options));
			}

			@Override
			protected void doBind(CallableStatement st, X value, String name, WrapperOptions options) throws SQLException {
				st.setObject(name, createArray(st.getConnection(), value, options));
			}

			// Works only when the Java descriptor is an AbstractArrayTypeDescriptor; any other
			// descriptor fails here with a ClassCastException once a value is bound. unwrap
			// returns the value unchanged, so the property's own array goes to createArrayOf.
			private Array createArray(Connection connection, X value, WrapperOptions options) throws SQLException {
				AbstractArrayTypeDescriptor<X> descriptor = (AbstractArrayTypeDescriptor<X>) javaTypeDescriptor;
				return connection.createArrayOf(descriptor.getSqlArrayType(), descriptor.unwrap(value, Object[].class, options));
			}
		};
	}

	@Override
	public <X> ValueExtractor<X> getExtractor(JavaTypeDescriptor<X> javaTypeDescriptor) {
		return new BasicExtractor<X>(javaTypeDescriptor, this) {
			@Override
			protected X doExtract(ResultSet rs, String name, WrapperOptions options) throws SQLException {
				// A SQL NULL gives a null Array, which wrap returns as null; otherwise wrap copies
				// the elements into the property's array class.
				return javaTypeDescriptor.wrap(rs.getArray(name), options);
			}

			@Override
			protected X doExtract(CallableStatement statement, int index, WrapperOptions options) throws SQLException {
				return javaTypeDescriptor.wrap(statement.getArray(index), options);
			}

			@Override
			protected X doExtract(CallableStatement statement, String name, WrapperOptions options) throws SQLException {
				return javaTypeDescriptor.wrap(statement.getArray(name), options);
			}
		};
	}
}
