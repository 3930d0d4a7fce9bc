package example;

import com.tcs.mc.bs.ConnectionManager;
import com.tcs.mc.bs.vo.Field;
import com.tcs.mc.bs.vo.Project;

import java.util.Date;
import java.util.Map;

/**
 * Connects to the server given as the first argument (default: the stand-in on 127.0.0.1:8081),
 * lists the workspaces, reads the custom fields of defects, turns a date into the server's format
 * and back, and disconnects.
 */
public class ConnectionExample {

	public static void main(String[] args) throws Exception {
		String url = args.length > 0 ? args[0] : "http://127.0.0.1:8081/alm/demo.domain";
		ConnectionManager cm = new ConnectionManager(url, "admin", "admin");
		System.out.println("Connected as " + cm.getConnectionId());
		for (Project project : cm.getProjectList())
			System.out.println("Workspace " + project.getName() + " (" + project.getProjectId() + ")");
		for (Map.Entry<String, Field> field : cm.getCustomFields("Defect", "Demo").entrySet())
			System.out.println("Defect field " + field.getKey() + ": " + field.getValue().getFieldType()
					+ (field.getValue().isMandatory() ? ", mandatory" : ""));
		String today = cm.getDateStr(new Date());
		System.out.println("Today in " + cm.getDateFormat() + ": " + today + ", read back: " + cm.getDate(today));
		System.out.println("Disconnected: " + cm.disconnect());
	}
}
