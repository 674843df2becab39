import java.util.Map;

import com.dassault_systemes.vplm.config.factory.ConfigCommonServicesFactory;
import com.dassault_systemes.vplm.config.interfaces.IConfigDictionaryCheckServices;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.i18nNow;

import matrix.db.Context;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * Deletion checks that defer to the configuration dictionary check service.
 */
public class ConfigServicesBase_mxJPO {

  /**
   * Constructor 
   */
	public ConfigServicesBase_mxJPO(Context context,String[] args) throws Exception{
	}

	/**
	 * Check if the object can be deleted or not.
	 * @param context ENOVIA context
	 * @param args args[0] object Id
	 * @return 0         - returned if the object can be deleted
	 * @throws FrameworkException if the object can not be deleted
	 */
	public int isDeleteEntityAuthorized(Context context,String[] args) throws Exception {
		// args[0] is the object id, passed both to the check service and to
		// DomainObject.newInstance.
		String objectId = args[0];
	    IConfigDictionaryCheckServices oIdcs = ConfigCommonServicesFactory.getConfigDictionaryCheckServices(context);
	    // When no check service is returned, the deletion counts as authorized.
	    final boolean b = oIdcs != null ? oIdcs.isDeleteEntityAuthorized(context, objectId) : true;
	    
	    // A refusal is reported only by throwing FrameworkException. The method never returns
	    // non-zero.
	    if (!b)
	    {
	      DomainObject objectToDelete = DomainObject.newInstance(context, objectId);
	      
	      String objectName = objectToDelete.getInfo(context, "name");
	      String objectType = objectToDelete.getTypeName();
	      
	      // The message comes from EffectivityStringResource in the session language. Its
	      // object_name and object_type placeholders are filled below.
	      String strMsg = i18nNow.getI18nString("Effectivity.Error.EffectivityUsageCannotDeleteObject","EffectivityStringResource",context.getSession().getLanguage());
            strMsg = StringResource.format(strMsg, "object_name", objectName, "object_type", objectType);
            throw new FrameworkException(strMsg);
	    }
	    
	    return 0;
	}

	/**
	 * Check if the Relationship can be deleted or not.
	 * @param context ENOVIA context
	 * @param args args[0] relationship Id
	 * @return 0         - returned if the relationship can be deleted
	 * @throws FrameworkException if the relationship can not be deleted
	 */
	public int isDeleteRelationAuthorized(Context context,String[] args) throws Exception {
		String relationId = args[0];
	    IConfigDictionaryCheckServices oIdcs = ConfigCommonServicesFactory.getConfigDictionaryCheckServices(context);
	    final boolean b = oIdcs != null ? oIdcs.isDeleteRelationAuthorized(context, relationId) : true;
	    
	    if (!b)
	    {
	      DomainRelationship objectToDelete = DomainRelationship.newInstance(context, relationId);
	      StringList selectables = new StringList();
	      // This select yields a list. Its first entry names the object shown in the refusal
	      // message.
	      selectables.addElement("to.id[connection]");
	      Map dataMap = objectToDelete.getRelationshipData(context, selectables);
	      StringList ids = (StringList) dataMap.get("to.id[connection]");
	      DomainObject refDomObject = DomainObject.newInstance(context, (String) ids.get(0));
	      
	      String objectName = refDomObject.getInfo(context, "name");
	      String objectType = refDomObject.getTypeName();
	      
	      String strMsg = i18nNow.getI18nString("Effectivity.Error.EffectivityUsageCannotRemoveObject","EffectivityStringResource",context.getSession().getLanguage());
        strMsg = StringResource.format(strMsg, "object_name", objectName, "object_type", objectType);
        throw new FrameworkException(strMsg);
	    }
	    
	    return 0;
	}

}
