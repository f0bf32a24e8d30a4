package CyneRel.views;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleEvent;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.OleListener;
import org.eclipse.swt.ole.win32.Variant;

	/**
	 * Class Backplane provides the functionalities of GenericToolAdaptor ActiveX. 
	 * The ActiveX calls happen on this class.
	 */

public class Backplane
{
	// ActiveX component
	private OleAutomation activex;
	private Layout layout;
	
	
	
	/**
	 * Constructor. Creates a new GTA ActiveX wrapper to the provided OLE frame device,
	 * and adds an event listener. 
	 * 
	 * @param backplaneFrame Frame to connect the activex to.
	 * @param layout The current GUI layout.
	 */
	public Backplane(OleFrame backplaneFrame, Layout layout) {
		this.layout = layout;
        OleControlSite site;
		// If the control cannot be created, activex stays null, so every later call only sets a
		// status message and returns early.
		try {
			site = new OleControlSite(backplaneFrame, SWT.NONE,
				"GENERICTOOLADAPTORACTIVEX.GenericToolAdaptorActiveXCtrl.1");	// Generic Tool Adaptor ActiveX
			site.doVerb(OLE.OLEIVERB_SHOW);			// create connection to ActiveX
			// activate ActiveX - create the automation activity  
			activex = new OleAutomation(site);
			
			// check incoming Messages (event id 1)
			site.addEventListener(activex, 1, new OleListener()
			{
				public void handleEvent(OleEvent e) 
				{
					// Event arguments arrive in fixed positions 0 to 5: name, correlation id,
					// date-time, size, document id and subscription id.
					Variant [] params = e.arguments;
					
					// read the eventyArgs array content into Messages receiving variables and read the message content from the DOM document   	
					String doc_name = params[0].getString();  
		   			String doc_corrId = params[1].getString();
		   			String doc_dateTime = params[2].getString();
		   			int doc_size = params[3].getInt();
		   			int doc_docId = params[4].getInt();
		   			int doc_subscriptionId = params[5].getInt();
		   			
					// create a working directory at the documents storage place, where the xAIF XML will be parsed to
					char [] working_directory_chars = Layout.working_directory_text.getText().toCharArray();
					
					// replace each \ character with \\ in the working directory string because String parameters of ActiveX must not contain \ characters
					String working_directory = "";
					// Each backslash is doubled, so a working directory of C:\data becomes
					// C:\\data.
					for(int i = 0; i < working_directory_chars.length; i++)
					{
						working_directory += working_directory_chars[i];
						if(working_directory_chars[i] == '\\') 
							working_directory += '\\'; 
					}
			   							
		   			// remove the extension like * .xml from the file name
					char [] tmp_name_chars = doc_name.toCharArray();
					String filename = "";
					int i;
					// Copying stops at the first dot, so "report.v2.xml" gives "report", and a
					// name without a dot is kept whole.
					for(i = 0; i < tmp_name_chars.length; i++)
					{
						if(tmp_name_chars[i] == '.') break;
						filename += tmp_name_chars[i];
					}
					
					// fetch the document into the file system
		   			Backplane.this.fetchDocument(doc_subscriptionId, doc_docId, working_directory + "\\\\", filename);
		   			
					// display the new message on the Message Tree
		   			MessageTreeNode.update_contents(working_directory + "\\\\" + filename + ".xml");
		   			TimingCanvas.update_from_file(working_directory + "\\\\" + filename + ".xml");
		   		}
			});
			
		// Exception handling
		} 
		catch (Exception e)
		{
			layout.status_text.setText("Probably the GenericTooladaptor ActiveX component is not registered. The framework won't function properly!");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Calls the initialize function of the ActiveX.
	 * 
	 * @return Result code of the message invoked.
	 */
	public int initialize(String []args)
	{  
		if(activex == null) 
		{
			layout.status_text.setText("Probably the GenericTooladaptor ActiveX component is not registered. The framework won't function properly!");
			return -1;
		}
		
		// first, clear all previous remote paradigms
		Paradigm.removeAll();	
		
		String param = "";
		
		try 
		{
			// invoke initialize of activex
			int [] rgdispid = activex.getIDsOfNames(new String[] { 
				"initialize",
				});
			int dispIdMember = rgdispid[0];
			Variant[] rgvarg = new Variant[1];
			rgvarg[0] = new Variant(param);
			
			Variant pVarResult = activex.invoke(dispIdMember, rgvarg);
			// Result codes 5, 6 and 7 are reported as the Backplane not running, and any other
			// non-zero code as a connection failure. Both stop before login.
			if(pVarResult.getInt() == 5 || pVarResult.getInt() == 6 || pVarResult.getInt() == 7)
			{
				layout.status_text.setText("Could not find the Backplane. Please check that the Backplane is running!");
				return -1;
			}
			else if(pVarResult.getInt() != 0)
			{
				layout.status_text.setText("Could not connect to the Backplane!");
				return -1;
			}
		} 
		catch (Exception e)	// Exception handling
		{
			// A failed call stops before login, as a non-zero result code does.
			e.printStackTrace();
			layout.status_text.setText("Could not connect to the Backplane!");
			return -1;
		}
		
		// Login runs only after initialize returned 0. Its result does not change the 0
		// returned here.
		loginToolAdaptor("xAIF_RECEIVER");
		
		// set the XSLT script path
		try
		{
			int[] rgdispid = activex.getIDsOfNames(new String[] { 
				"setXSLTScriptPath"
			});
			int dispIdMember = rgdispid[0];
			
			Variant[] rgvarg = new Variant[1];
			rgvarg[0] = new Variant(Layout.xslt_script_path);
			
			activex.invoke(dispIdMember, rgvarg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	
	/**
	 * Makes a loginToolAdaptor call to the ActiveX.
	 * (initialize call must precede).
	 * 
	 * @param type Type of the connecting application
	 * @return Result code of the message invoked.
	 */
	public int loginToolAdaptor(String type)
	{
		if(activex == null) 
		{
			layout.status_text.setText("Probably the GenericTooladaptor ActiveX component is not registered. The framework won't function properly!");
			return -1;
		}
		
		// first, clear all previous remote paradigms
		Paradigm.removeAll();	
		
		// invoke loginToolAdaptor of activex
		int [] rgdispid = activex.getIDsOfNames(new String[] { 
				"loginToolAdaptor",
		});
		int dispIdMember = rgdispid[0];
		Variant[] rgvarg = new Variant[1];
		rgvarg[0] = new Variant(type);
	
		try {
			Variant pVarResult = activex.invoke(dispIdMember, rgvarg);
			if(pVarResult.getInt() != 0) 	// non-zero return value means error
			{
				MessageDialog.openError(Layout.getShell(), "Error in loginToolAdaptor invocation", "Error");
			}
		}
		catch (Exception e) 	// exception handling
		{
			e.printStackTrace();
		}
		
		// The paradigm list is read even when the login call reported an error, and only its
		// result chooses the status text.
		if(getRemoteParadigms() == 0)
		{
			layout.status_text.setText("connected to the Backplane. Type: " + type);
		}
		else
			layout.status_text.setText("Could not login to the Backplane with this type.");	
		return 0;
	}
	
	
	/**
	 * Collects the list of paradigms from the Backplane.
	 * 
	 * @return Result code of the message invoked.
	 */
	public int getRemoteParadigms()
	{
		if(activex == null) 
		{
			layout.status_text.setText("Probably the GenericTooladaptor ActiveX component is not registered. The framework won't function properly!");
			return -1;
		}

		try {
			// collect the remote paradigms
			int [] rgdispid = activex.getIDsOfNames(new String[] { "remoteParadigms" });
			int dispIdMember = rgdispid[0];
			Variant pVarResult = activex.invoke(dispIdMember);
			// A null string result means the Backplane is unreachable. The method returns -2
			// before the paradigm array is replaced.
			if(pVarResult.getString() == null)
			{
				layout.status_text.setText("Could not find the Backplane. Please check that the Backplane is running!");
				return -2;
			}
		
			// process the result of the paradigms message
			char [] result = pVarResult.getString().toCharArray();
			int i;
	
			// count the remote paradigms in the result string
			int count = 0;
			// Each paradigm is sent as "name\nversion\n\n", so counting blank-line pairs gives the
			// array size. For example, "A\n1\n\nB\n2\n\n" gives 2.
			for(i = 0; i < result.length-1; i++)
			{
				if(result[i] == '\n' && result[i + 1] == '\n')
					count++;
			}
			Paradigm.remote_paradigms = new Paradigm[count];
	
			// process the result and write the remote paradigms into Paradigms array
			int offset = 0;
			String temp = "";
			for(i = 0; i < result.length-1; i++)
			{
				// At the second newline of a pair, temp is empty, so an empty-named entry is
				// stored there. The next name line overwrites it, because offset has not moved.
				if(result[i] == '\n')	// new line mark indicating a new remote paradigm
				{
					if(result[i+1] == '\n')	// if the next character is a new line, too, that means a new paradigm
					{
						// Offset advances only when the version is stored, so a name and its
						// version share one slot.
						Paradigm.remote_paradigms[offset++].version = temp;		// temp here - "version"
					}
					else
					{
						Paradigm.remote_paradigms[offset] = new Paradigm(temp);	// temp here - "name"
					}
					temp = "";
				}
				else 
				{
					temp += result[i]; 
				}
			}
			
			// collect the subscribable paradigms
			rgdispid = activex.getIDsOfNames(new String[] { "getSubscribable" });
			dispIdMember = rgdispid[0];
			pVarResult = activex.invoke(dispIdMember);
			// Here the Backplane signals failure with the text "null", not a null string.
			if(pVarResult.getString().compareTo("null") == 0)
			{
				layout.status_text.setText("Could not find the Backplane. Please check that the Backplane is running!");
				return -2;
			}
			
			// process the result of the subscribable paradigms message
			result = pVarResult.getString().toCharArray();		
	
			// count the remote paradigms in the result string
			count = 0;
			for(i = 0; i < result.length-1; i++)
			{
				if(result[i] == '\n' && result[i + 1] == '\n')
					count++;
			}
	
			offset = 0;
			temp = "";
			String name = "";
			for(i = 0; i < result.length-1; i++)
			{
				if(result[i] == '\n')	// new line mark indicating a new remote paradigm
				{
					if(result[i+1] == '\n')	// if the next character is a new line, too, that means a new paradigm
					{
						// we found a new remote paradigm - find the corresponding one in the Paradigms array
						Paradigm par = Paradigm.find_paradigm(name, temp);
						par.subscribable = true;
						subscribeParadigm(par);
					}
					else
					{
						// The name is held until its version line arrives.
						name = temp;
					}
					temp = "";
				}
				else 
				{
					temp += result[i]; 
				}
			}
		} 	// Exception handling
		catch (Exception e) 
		{
			e.printStackTrace();
			return -1;
		}
		
		return 0;
	}
	
	
	/**
	 * Unsubscribes the connecting application from a Paradigm application.
	 * 
	 * @param name Name of the Paradigm to unsubscribe from
	 * @param version Version of the Paradigm to unsubscribe from.
	 */
	public void unsubscribeParadigm(String name, String version)
	{
		if(activex == null) 
		{
			layout.status_text.setText("Probably the GenericTooladaptor ActiveX component is not registered. The framework won't function properly!");
			return;
		}

		// invoke unsubscribeParadigm of activex
		int [] rgdispid = activex.getIDsOfNames(new String[] { "unsubscribeParadigm" });
		int dispIdMember = rgdispid[0];
		// The ActiveX call takes the name first and then the version.
		Variant[] rgvarg = new Variant[2];
		rgvarg[0] = new Variant(name);
		rgvarg[1] = new Variant(version);

		try 
		{
			Variant pVarResult = activex.invoke(dispIdMember, rgvarg);
			if(pVarResult.getInt() != 0) 	// non-zero return value means error
			{
				MessageDialog.openError(Layout.getShell(), "Error in unsubscribeParadigm invocation", "Error");
			}
		} 	// Exception handling
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * Subscribes the connecting application to a Paradigm application.
	 * 
	 * @param par Paradigm application to subscribe to.
	 */
	public void subscribeParadigm(Paradigm par)
	{
		if(activex == null) 
		{
			layout.status_text.setText("Probably the GenericTooladaptor ActiveX component is not registered. The framework won't function properly!");
			return;
		}

		// invoke subscribeParadigm of activex
		int [] rgdispid = activex.getIDsOfNames(new String[] { "subscribeParadigm" });
		int dispIdMember = rgdispid[0];
		Variant[] rgvarg = new Variant[2];
		rgvarg[0] = new Variant(par.name);
		rgvarg[1] = new Variant(par.version);

		try 
		{
			Variant pVarResult = activex.invoke(dispIdMember, rgvarg);
			if(pVarResult.getInt() != 0) 	// non-zero return value means error
			{
				MessageDialog.openError(Layout.getShell(), "Error", "Error in subscribeParadigm invocation");
			}
			else
				layout.paradigm_text.setText(par.name);	// show the subscribed paradigm name
		} 	// Exception handling
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * Fetches a document from the Backplane into the working directory.
	 * 
	 * @param subscriptionId
	 * @param docId
	 * @param working_dir Full directory name to fetch the document into with \\ instead of \ necessary
	 * @param filename File name to create with no extension.
	 */
	public void fetchDocument(long subscriptionId, long docId, String working_dir, String filename)
	{
		if(activex == null) 
		{
			layout.status_text.setText("Probably the GenericTooladaptor ActiveX component is not registered. The framework won't function properly!");
			return;
		}

		int[] rgdispid = activex.getIDsOfNames( new String[]{"fetchDocument"} );
		int dispIdMember = rgdispid[0];
		Variant[] rgvarg = new Variant[4];
		// Working_dir must already hold doubled backslashes and end with a separator, and filename
		// must have no extension.
		rgvarg[0] = new Variant(subscriptionId);
		rgvarg[1] = new Variant(docId);
		rgvarg[2] = new Variant(working_dir);
		rgvarg[3] = new Variant(filename);
				
		try 
		{
			Variant pVarResult = activex.invoke(dispIdMember, rgvarg); 
			if(pVarResult.getInt() != 0) 	// non-zero return value means error
			{
				MessageDialog.openError(Layout.getShell(), "Error in fetchDocument invocation", "Error");
			}
		} 
		catch (Exception e) 	// exception handling
		{
			e.printStackTrace();
		}
		
		// get the path of the XSLT script from the Backplane via its ActiveX call
		// not concerning the result...
		try
		{
			// invoke getXSLTScriptPath of activex
			rgdispid = activex.getIDsOfNames(new String[] { 
				"getXSLTScriptPath",
			});
			dispIdMember = rgdispid[0];

			// if received path element is null - don't change path of XSLT script
			Variant pVarResult = activex.invoke(dispIdMember);
			if(pVarResult.getString() == null)
				return;
			
			// otherwise set the xslt path to this
			Layout.xslt_script_path = pVarResult.getString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Calls the AboutBox of the ActiveX compoenent.
	 */
	public void aboutBox()
	{  
		if(activex == null) 
		{
			layout.status_text.setText("Probably the GenericTooladaptor ActiveX component is not registered. The framework won't function properly!");
			return;
		}

		int [] rgdispid = activex.getIDsOfNames(new String[] { 
				"AboutBox",
		});
		int dispIdMember = rgdispid[0];
		// This call is not inside a try block, so exceptions reach the caller.
		activex.invoke(dispIdMember);  
	}
}
