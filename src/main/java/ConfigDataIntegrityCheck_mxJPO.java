import matrix.db.Context;

/**
 * Adds nothing and inherits every trigger from ConfigDataIntegrityCheckBase_mxJPO.
 */
public class ConfigDataIntegrityCheck_mxJPO  extends ConfigDataIntegrityCheckBase_mxJPO
{
	/**
	 * Constructor, calls super
	 * @param context ENOVIA context
	 * @param args not used parameters
	 */
	public ConfigDataIntegrityCheck_mxJPO( Context context, String[] args )
	{
		super(context, args);
	}
}
