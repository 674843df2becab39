/*
 * Inherits the base class's delete-authorization checks unchanged, adding no behavior of its own.
 */
import matrix.db.Context;

public class ConfigServices_mxJPO extends ConfigServicesBase_mxJPO {

  /**
   * Constructor 
   */
	public ConfigServices_mxJPO (Context context,String[] args) throws Exception{
           super(context,args);
	}

}
