/*
 * Describes a Java Double array that maps to a PostgreSQL float8 array, with a shared singleton
 * instance.
 */
package bg.infosys.common.db.descriptor;

public class DoubleArrayTypeDescriptor extends AbstractArrayTypeDescriptor<Double[]> {
    public static final DoubleArrayTypeDescriptor INSTANCE = new DoubleArrayTypeDescriptor();

    public DoubleArrayTypeDescriptor() {
        super(Double[].class);
    }

    @Override
    protected String getSqlArrayType() {
        return "float8";
    }
}
