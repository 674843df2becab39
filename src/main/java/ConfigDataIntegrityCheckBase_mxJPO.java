import com.dassault_systemes.vplm.config.services.tools.ConfigDataIntegrityTriggerException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.db.Relationship;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Triggers keeping PLM instances consistent with the effectivities pointing them
 */
public class ConfigDataIntegrityCheckBase_mxJPO
{
	/**
	 * Any value of CFG_TRIGGER_TRACES, even an empty one, opens this logger to every level.
	 * Handlers still apply their own level filter.
	 */
	private static final Logger _logger = Logger.getLogger ( ConfigDataIntegrityCheckBase_mxJPO.class.getName() );
	
	static
	{
		if ( null != System.getenv ( "CFG_TRIGGER_TRACES" ) )
			// Trace Config Triggers
			_logger.setLevel ( Level.ALL );
	}

	// Constants definition
	private static final String MX_PROP_OWNER                  = "owner";
	private static final String MX_PROP_ID                     = "id";
	private static final String MX_PROP_PHYSICALID             = "physicalid";
	private static final String MX_PROP_OWNER_PHYSICALID       = "owner.physicalid";
	private static final String MX_BUS_VPMCFGEFFECTIVITY       = "VPMCfgEffectivity";
	private static final String MX_ATT_V_HASCONFIGEFFECTIVITY  = "PLMInstance.V_hasConfigEffectivity";
	private static final String MX_ATT_V_EFFECTIVITYCOMPILEDFORM = "PLMInstance.V_EffectivityCompiledForm";

	private static final String PATH_TYPE_SEMANTICRELATION		    = "SemanticRelation";
	private static final String PATH_SUBSELECTABLE		    = ".path";
	private static final String PATHS_SELECTABLE		    = "paths["+PATH_TYPE_SEMANTICRELATION+"]";
	/**
	 * Expands to "paths[SemanticRelation].path.id". This selects the id of every SemanticRelation
	 * path owned by the object.
	 */
	private static final String PATHS_PATH_ID		    	    = PATHS_SELECTABLE+PATH_SUBSELECTABLE+"."+MX_PROP_ID;
	private static final String PATH_ATT_ROLESEMANTICS  = "attribute[RoleSemantics]";
	private static final String PATH_VALUE_ROLESEMANTICS_CFG_FILTERABLE  = "CFG_FilterableObjectReference7";
	private static final String PATH_ELEMENT_TYPE 		    = "element[0].type";
	private static final String PATH_ELEMENT_PHYSICALID = "element[0].physicalid";

	/**
	 * Holds the name of the instance that this thread is updating right now.
	 * AttributeV_hasConfigEffectivityModifyOverride grants a change only when its args[0] equals
	 * this value. Each thread sees only its own value, so a grant never crosses to another thread.
	 */
	private static final ThreadLocal<String> mInstanceModificationManager;
	static
	{
		mInstanceModificationManager = new ThreadLocal<String>()
		{
			@Override
			protected String initialValue()
			{
				// The empty start value keeps get() from returning null. Since the override check
				// refuses an empty args[0], this default never grants anything.
				return "";
			}
		};
	}
	
	/**
	 * Constructor
	 * @param context ENOVIA context
	 * @param args not used parameters
	 */
	public ConfigDataIntegrityCheckBase_mxJPO ( Context context, String[] args )
	{
	}

	/**
	 * Action trigger to implement the logical integrity between the relation and the connection
	 * 
	 * @param context
	 * @param args args[0] the type name
	 * args[1] the effectivity physical id
	 * @return 0
	 * @throws ConfigDataIntegrityTriggerException
	 * @throws MatrixException
	 */
	public int RelationPLMConnectionV_OwnerCreateCheck(Context context, String[] args) throws ConfigDataIntegrityTriggerException, MatrixException 
	{
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(_logger.getName(), "RelationPLMConnectionV_OwnerCreateCheck", args);

		String selectedRelationshipName = args[0];
		String selectedObjectPhysicalid = args[1];
		
		// Only owner links of type VPMCfgEffectivity touch an instance. Any other type returns 0
		// with no change.
		if ( MX_BUS_VPMCFGEFFECTIVITY.equals ( selectedRelationshipName ) )
		{
			if ( _logger.isLoggable ( Level.FINER ) )
				_logger.finer("Need to update pointed instance for effectivity id="+selectedObjectPhysicalid);

			// Update Object target attribute
			AttributeList al = new AttributeList(1);
			Attribute a = new Attribute(new AttributeType(MX_ATT_V_HASCONFIGEFFECTIVITY),"TRUE");
			al.addElement(a);
			// Every lookup failure propagates and aborts the trigger. The delete check below
			// tolerates some failures, but this one tolerates none.
			updateAttributesOnTargetInstance ( context, selectedObjectPhysicalid, al );
		}
		
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(_logger.getName(), "RelationPLMConnectionV_OwnerCreateCheck");

		return 0;
	}

	/**
	 * Action trigger on modify attribute V_Expression
	 * 
	 * @param context ENOVIA context
	 * @param args
	 *            args[0] the physical id of the VPMCfgEffectivity 
	 *          +-args[1] the name of the VPMCfgEffectivity type
	 *          | args[2] the physical name
	 *          | args[3] the V_Expression
	 * @return 0
	 * @throws ConfigDataIntegrityTriggerException
	 * @throws MatrixException
	 */
	public int AttributeV_ExpressionModifyCheck(Context context, String[] args) throws ConfigDataIntegrityTriggerException, MatrixException 
	{
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(_logger.getName(), "AttributeV_ExpressionModifyCheck", args);

		String selectedEffectivityPID		= args[0];
		String selectedEffectivityType	= args[1];
		// args[2] is not read. A null args[3] would throw on trim().
		String V_Expression							= args[3];

		// Only an effectivity with a non-empty V_Expression updates the pointed instance
		if ( MX_BUS_VPMCFGEFFECTIVITY.equals ( selectedEffectivityType ) &&
				!V_Expression.trim().isEmpty() )
		{
			if ( _logger.isLoggable ( Level.FINER ) )
				_logger.finer("Need to update pointed instance for effectivity id="+selectedEffectivityPID);

			// Update Object target attribute
			AttributeList al = new AttributeList(1);
			Attribute a = new Attribute(new AttributeType(MX_ATT_V_HASCONFIGEFFECTIVITY),"TRUE");
			al.addElement(a);
			updateAttributesOnTargetInstance ( context, selectedEffectivityPID, al );
		}
		
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(_logger.getName(), "AttributeV_ExpressionModifyCheck");

		return 0;
	}

	/**
	 * Action trigger to implement the logical integrity between the relation and the connection
	 * 
	 * @param context
	 * @param args args[0] the type name
	 * args[1] the effectivity physical id
	 * @return 0
	 * @throws ConfigDataIntegrityTriggerException
	 * @throws MatrixException
	 */
	public int RelationPLMConnectionV_OwnerDeleteCheck(Context context, String[] args) throws ConfigDataIntegrityTriggerException, MatrixException 
	{
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(_logger.getName(), "RelationPLMConnectionV_OwnerDeleteCheck", args);

		String selectedRelationshipName = args[0];
		String selectedObjectPhysicalid = args[1];
		
		if ( MX_BUS_VPMCFGEFFECTIVITY.equals ( selectedRelationshipName ) )
		{
			if ( _logger.isLoggable ( Level.FINER ) )
				_logger.finer("Need to update pointed instance for effectivity id="+selectedObjectPhysicalid);

			// Update the effectivity attribute to FALSE for the PLM object pointed thanks to
			// the attribute[RoleSemantics]=CFG_FilterableObjectReference7 path
			AttributeList al = new AttributeList(2);
			// Both attributes are written in one setAttributes call. The flag goes back to FALSE
			// and the compiled form is emptied.
			Attribute a = new Attribute(new AttributeType(MX_ATT_V_HASCONFIGEFFECTIVITY),"FALSE");
			al.addElement(a);
			a = new Attribute(new AttributeType(MX_ATT_V_EFFECTIVITYCOMPILEDFORM),"");
			al.addElement(a);
			// Only a missing instance, or an effectivity with no filterable path, lets the delete
			// go on. CFG_EFFECTIVITY_NOT_FOUND, CFG_EFFECTIVITY_PATH_NO_VALUE and any
			// MatrixException still abort it.
			try
			{
				updateAttributesOnTargetInstance ( context, selectedObjectPhysicalid, al );
			}
			catch (ConfigDataIntegrityTriggerException cte)
			{
				// We tolerate both of these exceptions 
				ConfigDataIntegrityTriggerException.CfgIntegrityTriggerExceptionType e = cte.getExceptionType();
				if ( ConfigDataIntegrityTriggerException.CfgIntegrityTriggerExceptionType.CFG_INSTANCE_NOT_FOUND == e)
				{
					_logger.warning("Delete relationship V_Owner for effectivity id="+selectedObjectPhysicalid+" but associated instance not found");
				}
				else if ( ConfigDataIntegrityTriggerException.CfgIntegrityTriggerExceptionType.CFG_EFFECTIVITY_NO_FILTERABLE_PATH == e)
				{
					_logger.finer("Delete relationship V_Owner for effectivity id="+selectedObjectPhysicalid+" pointing no instance");
				}
				else
				{
					// The exception is rethrown unchanged, so the caller sees the original type
					// and message.
					throw cte;
				}
			}
		}
		
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(_logger.getName(), "RelationPLMConnectionV_OwnerDeleteCheck");

		return 0;
	}
	
	/**
	 * Update all attributes with the given value on the instance pointed by the given effectivity
	 * @param context ENOVIA context
	 * @param effectivityPhysicalId core PhysicalId of the effectivity
	 * @param attributeList list of attributes to update
	 * @throws ConfigDataIntegrityTriggerException
	 * @throws MatrixException
	 */
	private void updateAttributesOnTargetInstance ( Context context, String effectivityPhysicalId, AttributeList attributeList )
			throws ConfigDataIntegrityTriggerException, MatrixException
	{
		if ( _logger.isLoggable ( Level.FINER ) )
			_logger.entering(_logger.getName(), "updateAttributesOnTargetInstance", effectivityPhysicalId);

		// Get effectivity core physicalId
		String[] effectivity_PHID = {effectivityPhysicalId};
		// The core physicalid serves only in exception messages. The path ids drive the update.
		StringList busSelectables = new StringList(2);
		busSelectables.addElement(MX_PROP_PHYSICALID);
		busSelectables.addElement(PATHS_PATH_ID);
		
		BusinessObjectWithSelectList selectBusinessObjectData = BusinessObject.getSelectBusinessObjectData(context, effectivity_PHID, busSelectables);
		
		// A null or empty result gives CFG_EFFECTIVITY_NOT_FOUND, which no caller here tolerates.
		if ( null == selectBusinessObjectData || selectBusinessObjectData.isEmpty() )
		{
			throw new ConfigDataIntegrityTriggerException (ConfigDataIntegrityTriggerException.CfgIntegrityTriggerExceptionType.CFG_EFFECTIVITY_NOT_FOUND, "Effectivity not found id="+effectivityPhysicalId);
		}
		
		BusinessObjectWithSelect busObjectSelect = (BusinessObjectWithSelect) selectBusinessObjectData.get(0);
		String corePID = busObjectSelect.getSelectData(MX_PROP_PHYSICALID);
		
		// This is a multi-valued select with one entry per SemanticRelation path. Empty entries
		// are dropped below before the paths are fetched.
		StringList paths = busObjectSelect.getSelectDataList(PATHS_PATH_ID);
		Iterator<String> pathIter = paths.iterator();
		// We take the first path with the good roleSemantics 
		List<String> pathsId = new ArrayList<>(paths.size());
		String pathId;
		while ( pathIter.hasNext() )
		{
			// Filter empty value if any
			pathId = pathIter.next();
			if ( null != pathId && !pathId.isEmpty() )
				pathsId.add(pathId);
		}
		if ( _logger.isLoggable ( Level.FINER ) )
			_logger.finer ("Retrieved paths("+pathsId.size()+")="+pathsId.toString());
		
		// This uses the same exception type as the not-found case after the loop, so the delete
		// trigger treats "no path at all" and "no filterable path" alike.
		if ( pathsId.isEmpty() )
		{
			throw new ConfigDataIntegrityTriggerException ( ConfigDataIntegrityTriggerException.CfgIntegrityTriggerExceptionType.CFG_EFFECTIVITY_NO_FILTERABLE_PATH,
					"No path on effectivity pid="+corePID);
		}
		String[] pathIds = pathsId.toArray(new String[pathsId.size()]);
		
		StringList pathSelectables = new StringList(4);
    pathSelectables.addElement(MX_PROP_ID);
    pathSelectables.addElement(PATH_ATT_ROLESEMANTICS);
    pathSelectables.addElement(PATH_ELEMENT_TYPE);
    pathSelectables.addElement(PATH_ELEMENT_PHYSICALID);
    
		String pathRole;
		String pathTargetType;
		String pathTargetPid;
		boolean found = false;
		PathWithSelect pathCurrent;
		// Paths are processed in the order this call returns them. That order decides which
		// filterable path wins and whether an earlier path without a role aborts first.
		Iterator<PathWithSelect> pathInfos = Path.getSelectPathData(context, pathIds, pathSelectables, false).iterator();
		while ( pathInfos.hasNext() )
		{
			pathCurrent = pathInfos.next();
			
			// In the first step designate the connected object before to use the update is allow mechanism
			pathId = pathCurrent.getSelectData(MX_PROP_ID);
			pathRole = pathCurrent.getSelectData(PATH_ATT_ROLESEMANTICS);
			pathTargetType = pathCurrent.getSelectData(PATH_ELEMENT_TYPE);
			pathTargetPid = pathCurrent.getSelectData(PATH_ELEMENT_PHYSICALID);
			
			if ( _logger.isLoggable ( Level.FINER ) )
				_logger.finer ("Process path id="+pathId+" pathRole="+pathRole+" pathTargetType="+pathTargetType+" pathTargetPid="+pathTargetPid);
			
			// A path with no role aborts the whole update, even when a later path carries the
			// filterable role.
			if ( null == pathRole || pathRole.isEmpty() )
			{
				throw new ConfigDataIntegrityTriggerException ( ConfigDataIntegrityTriggerException.CfgIntegrityTriggerExceptionType.CFG_EFFECTIVITY_PATH_NO_VALUE,
						"No role defined for path id="+pathId+" owned by effectivity pid="+corePID);
			}
			
			// Loop until the path with the role expected is found
			if ( ! PATH_VALUE_ROLESEMANTICS_CFG_FILTERABLE.equals ( pathRole ) )
			{
				// Paths with any other role are skipped without a check on their target fields.
				continue;
			}
			
    	// The filterable path must name both the type and the physicalid of its first element.
    	// Otherwise the instance cannot be queried.
    	if ( null == pathTargetPid || pathTargetPid.isEmpty() ||
    			null == pathTargetType || pathTargetType.isEmpty() )
    	{
				throw new ConfigDataIntegrityTriggerException ( ConfigDataIntegrityTriggerException.CfgIntegrityTriggerExceptionType.CFG_EFFECTIVITY_PATH_NO_VALUE,
						"TargetType or TargetPid not defined for path id="+pathId+" owned by effectivity pid="+corePID);
    	}
    	
    	// The instance is a relationship. It is looked up by the type and physicalid of the path's
    	// first element.
    	RelationshipQuery rq = new RelationshipQuery();
			rq.setRelationshipType(pathTargetType);
			// At most one match is fetched. A second instance with the same physicalid would never
			// be read.
			rq.setObjectLimit((short)1);
			rq.setWhereExpression(MX_PROP_PHYSICALID+"=='"+pathTargetPid+"'");
			
    	StringList objectSelectables = new StringList();
    	
			RelationshipQueryIterator rqIter = rq.getIterator(context, objectSelectables, (short) 1);
			try
			{
				RelationshipWithSelect rws = rqIter.next();
				// No match gives CFG_INSTANCE_NOT_FOUND. The delete trigger tolerates this, the
				// create and modify triggers do not.
				if ( null == rws )
				{
					throw new ConfigDataIntegrityTriggerException ( ConfigDataIntegrityTriggerException.CfgIntegrityTriggerExceptionType.CFG_INSTANCE_NOT_FOUND,
							"No instance type="+pathTargetType+" pid="+pathTargetPid);
				}
				try
				{
					if (_logger.isLoggable(Level.FINER))
						_logger.finer("Allow modification on instance id="+rws.getName());

					// We need to allow the modification on the instance
					mInstanceModificationManager.set ( rws.getName() );
					
					// AttributeV_hasConfigEffectivityModifyOverride returns 0 only for an args[0]
					// equal to the value set just above.
					rws.setAttributes(context, attributeList);
					found = true;
				}
				finally
				{
					// The value is removed in finally, so a failing setAttributes does not leave
					// the grant on a pooled thread for later calls.
					mInstanceModificationManager.remove();
				}
			}
			finally
			{
				// The iterator is closed even when the lookup or the update throws.
				rqIter.close();
			}
			// Only the first filterable path is applied. Any later filterable path is ignored.
			break;
		}
		
		// This is also reached when every path carried some other role.
		if ( !found )
		{
			throw new ConfigDataIntegrityTriggerException ( ConfigDataIntegrityTriggerException.CfgIntegrityTriggerExceptionType.CFG_EFFECTIVITY_NO_FILTERABLE_PATH,
					"No path with role filterable on effectivity pid="+corePID);
		}


		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(_logger.getName(), "updateAttributesOnTargetInstance");
	}

	/**
	 * Action trigger to validate the direct modification of the attribute V_hasConfigEffectivity
	 * @param context ENOVIA context
	 * @param args
	 *            args[0] the physical id of the PLMInstance
	 * @return 1           - returned if access should not be granted
	 *         0           - returned if access should be granted
	 */
	public int AttributeV_hasConfigEffectivityModifyOverride(Context context, String[] args)
	{
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(_logger.getName(), "AttributeV_hasConfigEffectivityModifyOverride", args);

		String pidInstance = args[0];
		
		// The default is 1, which refuses the change. An empty args[0] never matches, so it stays
		// refused.
		int overrideAllowed = 1;
		if ( ! pidInstance.isEmpty() &&
				mInstanceModificationManager.get().equals(pidInstance) )
		{
			overrideAllowed = 0;
		}
		
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(_logger.getName(), "AttributeV_hasConfigEffectivityModifyOverride", overrideAllowed);

		return overrideAllowed;
	}	
	
	/**
	 * Action trigger on PLMInstance deletion: removes the semantic relations
	 * with which effectivities point to the instance
	 * 
	 * @param context ENOVIA context
	 * @param args
	 *            args[0] the id of the PLMInstance
	 * @return 0
	 * @throws ConfigDataIntegrityTriggerException
	 * @throws MatrixException
	 */
	public int RelationPLMInstanceDeleteCheck(Context context, String[] args) throws ConfigDataIntegrityTriggerException, MatrixException 
	{
		if (_logger.isLoggable(Level.FINER))
			_logger.entering(_logger.getName(), "RelationPLMInstanceDeleteCheck", args);

		String selectedObjectPhysicalid = args[0];
		
		// Get instance core physicalId
		String[] instanceConnectionRelPIDs = {selectedObjectPhysicalid};
		StringList connectionSelectables = new StringList(1);
		connectionSelectables.addElement(MX_PROP_PHYSICALID);
		
    // args[0] is resolved as a relationship. Its physicalid is read back and used as the path
    // criterion.
    RelationshipWithSelectList selectRelationshipData = Relationship.getSelectRelationshipData(context, instanceConnectionRelPIDs, connectionSelectables);
		
    RelationshipWithSelectItr rwsItr = new RelationshipWithSelectItr(selectRelationshipData);
    // An unknown id throws CFG_INSTANCE_NOT_FOUND, and nothing catches it here, so the deletion
    // aborts.
    if ( ! rwsItr.next() )
    {
			throw new ConfigDataIntegrityTriggerException ( ConfigDataIntegrityTriggerException.CfgIntegrityTriggerExceptionType.CFG_INSTANCE_NOT_FOUND,
					"PLMInstance not found id="+selectedObjectPhysicalid);
    }
    RelationshipWithSelect rws = rwsItr.obj();
    
    selectedObjectPhysicalid = rws.getSelectData(MX_PROP_PHYSICALID);
    
    // Delete the relation to the effectivity if any
    
		PathQuery pathQuery = new PathQuery();
		pathQuery.setPathType(PATH_TYPE_SEMANTICRELATION);
		pathQuery.setCriterion(PathQuery.ENDS_WITH,Arrays.asList(selectedObjectPhysicalid));
		// The role value is compared unquoted, e.g.
		// attribute[RoleSemantics]==CFG_FilterableObjectReference7.
		pathQuery.setWhereExpression(PATH_ATT_ROLESEMANTICS+"=="+PATH_VALUE_ROLESEMANTICS_CFG_FILTERABLE);
		StringList selectables = new StringList(1);
		selectables.addElement(MX_PROP_OWNER_PHYSICALID);
		PathQueryIterator pathQueryResultsiter = pathQuery.getIterator(context,selectables,(short)0,new StringList(0));
		try
		{
			PathWithSelect pws;
			// With no matching path the instance is not pointed by any effectivity, and the method
			// returns 0.
			if (pathQueryResultsiter.hasNext())
			{
				// Remove first SR
				pws = pathQueryResultsiter.next();
				
				if (_logger.isLoggable(Level.FINER))
					_logger.finer("PLMInstance to delete pid="+selectedObjectPhysicalid+" is pointed by effectivity pid="+pws.getSelectData(MX_PROP_OWNER_PHYSICALID)+", deleting SR between both objects");
				
				pws.remove(context, true);
				
				// Extra pointing paths are logged as severe but still removed. No SemanticRelation
				// with this role survives toward the deleted instance.
				while (pathQueryResultsiter.hasNext())
				{
					pws = pathQueryResultsiter.next();
					_logger.severe("PLMInstance pid="+selectedObjectPhysicalid+" was pointed by more than one effectivity "+pws.getSelectData(MX_PROP_OWNER_PHYSICALID));
					// Delete other SR and continue the process
					pws.remove(context, true);
				}
			}
		}
		finally
		{
			// The iterator is closed even when a remove throws.
			pathQueryResultsiter.close();
		}

		if (_logger.isLoggable(Level.FINER))
			_logger.exiting(_logger.getName(), "RelationPLMInstanceDeleteCheck");

		return 0;
	}
}
