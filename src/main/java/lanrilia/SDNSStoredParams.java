/*
 * Holds three context values and joins them into URL query text, either as a bare parameter string
 * or as a path to /ewi/VyLi that ends with the #TOP_REC anchor.
 */
package lanrilia;

/**
 * Třída pro uložení kontextových parametrů, které se vkládají do url.
 **/
public class SDNSStoredParams {
	private String contextDsIid, contextCasBod, contextVdsIid;

	public void setContextDsIid(String string) {
		contextDsIid = string;
	}

	public void setContextCasBod(String string) {
		contextCasBod = string;
	}

	public void setContextVdsIid(String string) {
		contextVdsIid = string;
	}
	
	public String getIpars() {
		// Values are joined as they stand, so a field that was never set appears as the text null,
		// for example CONTEXT_DS_IID=null.
		return "CONTEXT_DS_IID=" + contextDsIid + "&CONTEXT_CASBOD=" + contextCasBod + "&CONTEXT_VDS_IID=" + contextVdsIid + "&APPL=isl&LANGUAGE=cs&COUNTRY=CZ";
	}
	
	public String getSelectVyskytURL() {
		return
			"/ewi/VyLi?CONTEXT_DS_IID=" + contextDsIid +
			"&CONTEXT_CASBOD=" + contextCasBod +
			"&CONTEXT_VDS_IID=" + contextVdsIid +
			"&APPL=isl&LANGUAGE=cs&COUNTRY=CZ#TOP_REC";
	}

}
