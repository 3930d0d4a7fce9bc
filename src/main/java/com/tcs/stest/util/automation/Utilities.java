/*
 * Static helpers for test execution. They check a script's precondition cases against last-run
 * statuses, run a script or scenario through a remote AutomationEngine, and save its result stream
 * as a local zip. They also zip, unzip, copy and delete files and do Java serialization. The zip
 * methods walk folders with a stack and name entries relative to the root folder's URI, and
 * unzipping checks each entry name and target path before writing. The copy helpers share a
 * 1024-byte read loop and differ in which streams they close.
 */
package com.tcs.stest.util.automation;

import com.healthmarketscience.rmiio.RemoteInputStream;
import com.healthmarketscience.rmiio.RemoteInputStreamClient;
import com.tcs.mc.bs.util.MasterCraftBSException;
import com.tcs.stest.util.Constants;
import com.tcs.stest.vo.DomainValueVO;
import com.tcs.stest.vo.ScriptResultVO;
import com.tcs.stest.vo.ScriptVO;
import com.tcs.stest.vo.tcase.TestCaseVO;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.codehaus.jackson.map.ObjectMapper;

/*
 * Common methods which can be used.
 */

public class Utilities {


	/*
	 * If preconditions should be satisfied before running the scriptvo check in this method.
	 * @paramscriptVO
	 * @paramcaseIdStatusMap
	 * @return
	 * @throwsException
	 */
	public static Boolean validatePreconditions(ScriptVO scriptVO, Map<String, String> caseIdStatusMap) throws Exception  {
		try  {
			// Each list element is a map whose keys are the precondition test cases; only the keys
			// are read and the map values are ignored.
			List preconditionList = scriptVO.getPreconditionStatusMapList();
			boolean hasAllPreconditions = true;
			if (preconditionList != null && !preconditionList.isEmpty())  {
				Iterator precondItr = preconditionList.iterator();
				ObjectMapper mapper = new ObjectMapper();
				HashMap<TestCaseVO, String> precondStatusMap = null;

				while (precondItr.hasNext())  {
					precondStatusMap = (HashMap<TestCaseVO, String>) precondItr.next();
					Iterator mapItr = precondStatusMap.keySet().iterator();

					while (mapItr.hasNext())  {
						TestCaseVO precondCaseVO = (TestCaseVO) mapItr.next();
						System.out.println("mapItr.next():" + precondCaseVO);
						System.out.println("precondCaseVO:" + precondCaseVO);
						DomainValueVO onConditionDV = precondCaseVO.getOnCondition();
						String tcLastRunStatus = "";

						// A case with no recorded status is skipped, so an empty status map or an
						// unknown case id never blocks the script.
						if (caseIdStatusMap.isEmpty() || !caseIdStatusMap.containsKey(precondCaseVO.getCaseId()))  {
							continue;
						}

						tcLastRunStatus = caseIdStatusMap.get(precondCaseVO.getCaseId());

						if (tcLastRunStatus == null)  {
							continue;
						}

						// A PASS condition needs TC_CON_STATUS_PASS and a FAIL condition needs
						// TC_CON_STATUS_FAIL; any other condition still needs one of those two.
						// Example: DEPENDENCY_CONDITION_FAIL with status TC_CON_STATUS_PASS yields
						// false.
						if (onConditionDV.getDomainId().equals("DEPENDENCY_CONDITION_PASS") && !tcLastRunStatus.equals("TC_CON_STATUS_PASS"))  {
							hasAllPreconditions = false;
							break;
						} else if (onConditionDV.getDomainId().equals("DEPENDENCY_CONDITION_FAIL") && !tcLastRunStatus.equals("TC_CON_STATUS_FAIL"))  {
							hasAllPreconditions = false;
							break;
						} else if (!tcLastRunStatus.equals("TC_CON_STATUS_PASS") && !tcLastRunStatus.equals("TC_CON_STATUS_FAIL"))  {
							hasAllPreconditions = false;
							break;
						}
					}

					// The inner break leaves only the key loop, so this stops the outer loop as
					// well.
					if (!hasAllPreconditions)  {
						break;
					}
				}
			}

			return hasAllPreconditions;
		} catch (Throwable e) {
			// Any failure here, such as a null condition or a failed cast, is printed and replaced
			// by a generic Exception whose message does not carry the original error.
			System.out.println(e);
			throw new Exception("You have encountered an error in precondition check.");
		}
	}


	/*
	 * This method takes chunk of results data and writes into zip folder
	 * @paramdirectory
	 * @paramzout
	 * @throwsException
	 */
	public static void zip(File directory, ZipOutputStream zout) throws Exception {
		// Entry names come from each file's URI relativized against the root's URI, so they use
		// forward slashes and directory names end with '/'.
		String rootPath = directory.getPath();
		File rootDir = new File(rootPath);
		URI base = rootDir.toURI();
		Stack<File> queue = new Stack<File>();
		queue.push(directory);

		try {
			// create an empty folder
			if (directory.isDirectory() && directory.listFiles().length == 0)  {
				zout.putNextEntry(new ZipEntry(base.relativize(directory.toURI()).getPath()));
			}

			// This is a depth-first walk: each subfolder gets a directory entry and is pushed for
			// later listing, and each file is streamed into its own entry. The caller owns zout
			// and must finish or close it.
			while (!queue.isEmpty())  {
				directory = queue.pop();

				for (File kid : directory.listFiles())  {
					String name = base.relativize(kid.toURI()).getPath();

					if (kid.isDirectory())  {
						queue.push(kid);
						ZipEntry zipEntry = new ZipEntry(name);
						zout.putNextEntry(zipEntry);
					} else  {
						ZipEntry zipEntry = new ZipEntry(name);
						zout.putNextEntry(zipEntry);
						copy(kid, zout);
						zout.closeEntry();
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * This method used for  copy the  content from the inputStream to outputStream.
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Reads until read returns -1 and closes neither stream, which lets zip write many files
		// into one open ZipOutputStream.
		byte[] buffer = new byte[1024];

		while (true)  {
			int readCount = in.read(buffer);

			if (readCount < 0)  {
				break;
			}

			out.write(buffer, 0, readCount);
		}
	}
/**
 * This Method used for copy the  content from the file to specifide outputStream.	
 * @param file
 * @param out
 * @throws IOException
 */
	public static void copy(File file, OutputStream out) throws IOException {
		// Only the file stream opened here is closed; out stays open for the caller.
		InputStream in = new FileInputStream(file);

		try  {
			copy(in, out);
		} finally {
			if (in != null)  {
				in.close();
			}
		}
	}
  /**
   * This method used for the unxip the recived zip file at the specifide location and its used to actual execution location.
   * @param strFolderName
   * @param localFolder
   * @throws Exception
   */
	public static void unzipFolder(String strFolderName, String localFolder) throws Exception {
		ZipFile zipFile = null;
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		InputStream zipInputStream = null;
		ZipEntry entry;
		String str = null;
		String fileName = null;
		File file = null;

		//Replace any forward slashes with file separators
		strFolderName = strFolderName.replace("/", Constants.FILE_SEPARATOR);
		localFolder = localFolder.replace("/", Constants.FILE_SEPARATOR);

		try  {
			// An invalid archive path throws before the archive is opened or any file is written.
			Utilities.checkIfValidPath(strFolderName);
			zipFile = new ZipFile(strFolderName);
			for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();)  {
				entry = (ZipEntry) entries.nextElement();
				// The target path is localFolder plus the entry name with no separator added
				// between them, so localFolder is expected to end in one: 'out' and 'a.txt' give
				// 'outa.txt'.
				str = localFolder;
				// The entry name is checked for '..' segments, and then the joined path is checked
				// for '../' or '*', before any File is built.
				checkEntryName(entry.getName());
				fileName = str + entry.getName();
				checkIfValidPath(fileName);
				file = new File(fileName);

				if (entry.isDirectory())  {
					// mkdir creates a single level only, so this relies on parent folders already
					// existing or arriving as earlier entries; otherwise 'Cannot create Directory'
					// is thrown.
					if (!file.getParentFile().exists())  {
						if (!file.getParentFile().mkdir())  {
							throw new MasterCraftBSException("Cannot create Directory");
						}
					}
					if (!file.exists())  {
						if (!file.mkdir())  {
							throw new MasterCraftBSException("Cannot create Directory");
						}
					}
				} else  {
					// copyInputStream closes both the entry stream and the buffered output once
					// each file entry is written.
					zipInputStream = zipFile.getInputStream(entry);
					if (!file.exists())  {
						if (!file.createNewFile())  {
							throw new MasterCraftBSException("Cannot create File.");
						}
					}
					// An existing file is overwritten, because FileOutputStream truncates it.
					fileOutputStream = new FileOutputStream(fileName);
					bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
					copyInputStream(zipInputStream, bufferedOutputStream);
				}
			}
		} catch (Exception ioe) {
			System.out.println("Exception while unxipping the folder");
			throw ioe;
		} finally {
			// The last file entry's streams are already closed by copyInputStream, and closing
			// them again has no effect. This block mainly releases the ZipFile, also after a
			// failure, and close errors are only printed.
			try  {

				if (zipInputStream != null)  {
					zipInputStream.close();
					zipInputStream = null;
				}
				if (bufferedOutputStream != null)  {
					bufferedOutputStream.close();
					bufferedOutputStream = null;
				}
				if (fileOutputStream != null)  {
					fileOutputStream.close();
					fileOutputStream = null;
				}
				if (zipFile != null)  {
					zipFile.close();
					zipFile = null;
				}
			} catch (IOException e) {
				System.out.println(e);
			}
		}
	}

	/**
	 * Rejects zip entry names that contain a parent directory segment,
	 * whichever separator the archive uses.
	 * @param name
	 * @throws MasterCraftBSException
	 */
	private static void checkEntryName(String name) throws MasterCraftBSException  {
		// Example: 'a/../b' and 'x\..' both throw, while 'a..b' has no '..' segment and passes.
		for (String part : name.split("[/\\\\]"))  {
			if (part.equals(".."))  {
				throw new MasterCraftBSException("FolderPath is invalid");
			}
		}
	}

	/**
	 * This method used for validate the path.
	 * @param folder
	 * @return
	 * @throws MasterCraftBSException
	 */
	public static String checkIfValidPath(String folder) throws MasterCraftBSException  {
		if (folder != null)  {
			// Any occurrence of '../' or '*' throws, for example 'res/../x' or 'a*.zip'. A null
			// path skips the check, and the input is returned unchanged so the call can be used
			// inline.
			Pattern pattern = Pattern.compile("([.][.][/])|([*])");
			Matcher matcher = pattern.matcher(folder);
			if (matcher.find())  {
				throw new MasterCraftBSException("FolderPath is invalid");
			}
		}
		return folder;
	}

	/**
	 * This method used for the copy content from the inputStream to outputStream(used for only unzip operation)
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	public static final void copyInputStream(InputStream in, OutputStream out)
			throws IOException {
		try {
			byte[] buffer = new byte[1024];
			int len;
			// The loop ends when read returns -1; a read of 0 bytes keeps looping.
			while ((len = in.read(buffer)) >= 0) {
				out.write(buffer, 0, len);
			}
		} catch(IOException ioe) {
			// The IOException is rethrown with only its message, without the original as cause.
			throw new IOException(ioe.getMessage());
		} finally {
			// Unlike copy(InputStream, OutputStream), both streams are closed here in every case,
			// so callers must not reuse them; close errors are only printed.
			try {
				if (in != null){
					in.close();
				}
				if (out != null)  {
					out.close();
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}
/**
 * This method is used for convert byteArray to Object.	
 * @param bytes
 * @return
 * @throws Exception
 */
	public static Object getBytesAsObject(byte[] bytes) throws Exception {
		// Fetch or read the data in the byte representation
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		ObjectInputStream oi = null;
		Object object = null;
		try {
			oi = new ObjectInputStream(bis);
			bis.close();
			oi.close();
			object = oi.readObject();
		} catch (IOException e) {
			// Both IO errors and missing-class errors are wrapped in a plain Exception that keeps
			// the original as its cause.
			throw new Exception(e);
		} catch (ClassNotFoundException e) {
			throw new Exception(e);
		}
		return object;
	}

	
	
	/**
	 * This method use for prepare execution details.
	 * @param scriptVO
	 * @param automationEngine
	 * @return
	 * @throws Exception
	 */
	public static ScriptResultVO prepareForInvocation(ScriptVO scriptVO, AutomationEngine automationEngine) throws Exception {
		ScriptResultVO scriptResultVO = new ScriptResultVO();
		List<ScriptResultVO> scriptResultInnerList = null;
		ScriptResultVO innerScriptResultVO = null;
		List<ScriptVO> scriptVOInnerList = new ArrayList<ScriptVO>();
		int count = 0;
		ScriptVO innerScriptVO = null;
		String status = null;
		Boolean isScenarioPass = true;

		try {
			// A scenario runs its inner scripts in order through runTest and collects one result
			// per step. A non-scenario script is passed straight to runTest, and that result is
			// returned as is.
			if (scriptVO.isScenario()) {

				scriptResultInnerList = new ArrayList<ScriptResultVO>();
				scriptVOInnerList = new ArrayList<ScriptVO>();
				scriptVOInnerList = scriptVO.getScriptVOList();

				for (int scriptVOInnerCount = 0; scriptVOInnerCount < scriptVOInnerList.size(); scriptVOInnerCount++) {
					innerScriptResultVO = new ScriptResultVO();

					innerScriptVO = scriptVOInnerList.get(scriptVOInnerCount);

					// CALL TO AutomationEngine for every call
					innerScriptResultVO = automationEngine.runTest(innerScriptVO);
					status = innerScriptResultVO.getStatus();

					count++;
					scriptResultInnerList.add(innerScriptResultVO);

					//onFail logic

					if (status.equals("SCEN-STATUS-FAIL")) {
						isScenarioPass = false;

						if (innerScriptVO.getOnFail().equals("TEST_CASE_ON_FAIL_EXIT")) {
							break;
						}
					}
					

				}

				// count is the number of steps that ran. Each step left after an early exit gets a
				// SCEN-STATUS-NO-RUN result with its step id, so the list holds one entry per
				// inner script. Example: with 5 steps and an exit at step 2, there are 2 run
				// results and 3 NO-RUN results.
				if (count != scriptVOInnerList.size()) {
					for (int scriptVOLeftOverCount = count; scriptVOLeftOverCount < scriptVOInnerList.size(); scriptVOLeftOverCount++) {
						innerScriptResultVO = new ScriptResultVO();
						innerScriptResultVO.setStatus("SCEN-STATUS-NO-RUN");
						ScriptVO scriptVOLeft = scriptVOInnerList.get(scriptVOLeftOverCount);

						innerScriptResultVO.setStepId(scriptVOLeft.getStepId().toString());
						scriptResultInnerList.add(innerScriptResultVO);
					}
				}

				scriptResultVO.setScriptResultList(scriptResultInnerList);

				// The scenario's overall status uses the same PASS and FAIL codes that
				// validatePreconditions compares against.
				if (isScenarioPass) {
					scriptResultVO.setStatus("TC_CON_STATUS_PASS");
				} else {
					scriptResultVO.setStatus("TC_CON_STATUS_FAIL");
				}

				scriptResultVO.setScenario(true);
			} else {
				
					scriptResultVO = new ScriptResultVO();

					
					scriptResultVO = automationEngine.runTest(scriptVO);
					
					
				
			}

			return scriptResultVO;
		} catch (Throwable e) {
			// Any error, such as a null step status or a null onFail, is printed and replaced by a
			// generic Exception.
			e.printStackTrace();
			throw new Exception("You have encountered an error during execution.");
		}
	}

	/**
	 * Pulls the engine's result stream and writes it to zipResultFolderString + separator + id +
	 * '.zip', returning that path. The id is scriptId when autoType contains the 'AUTO-TYPE-RAFT-'
	 * prefix and runId otherwise. Example: folder 'res' with runId '42' gives res/42.zip on a '/'
	 * system.
	 */
	public static String captureExecutionResults(AutomationEngine automationEngine, String attributeName, String scriptId, String runId,
			String autoType /*RAFT/REFLECT*/, String zipResultFolderString) throws Exception {
		String resultZipName = null;
		InputStream fis = null;
		String tempScriptIdOrRunId = null;

		OutputStream out = null;

		try {
			RemoteInputStream ris = automationEngine.captureResults();

			if (autoType.indexOf("AUTO-TYPE-RAFT-") != -1)  {
				tempScriptIdOrRunId = scriptId;
			} else  {
				tempScriptIdOrRunId = runId;
			}

			// A null stream means the engine sent no results, and it is reported as an error
			// instead of writing an empty file.
			if (ris == null)  {
				throw new MasterCraftBSException("Result folder is not copied to IntegrationAPI side.");
			}

			// The remote stream is wrapped as a local InputStream that reads its data over RMI.
			fis = RemoteInputStreamClient.wrap(ris);

			resultZipName = zipResultFolderString + File.separator + tempScriptIdOrRunId + ".zip";

			if (fis != null)  {
				// The target path is checked for '../' or '*' before the file is created, and an
				// existing file is overwritten.
				Utilities.checkIfValidPath(resultZipName);
				File f = new File(resultZipName);
				out = new FileOutputStream(f);
				byte buf[] = new byte[1024];
				int len;

				while ((len = fis.read(buf)) > 0)  {
					out.write(buf, 0, len);
				}
			}

			return resultZipName;
		} catch (Exception th) {
			throw th;
		} finally {
			// Both streams are closed in finally, also on failure, with the output closed first.
			if (out != null)  {
				out.close();
			}
			if (fis != null)  {
				fis.close();
			}
		}
	}

	

	/**
	 * Deletes depth-first, children before the folder. It returns false at the first child that
	 * cannot be deleted, leaving the remaining entries in place; otherwise it returns the result
	 * of deleting dir itself.
	 */
	public static boolean deleteDir(File dir) {

		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i=0; i<children.length; i++) {
			boolean success = deleteDir(new File(dir, children[i]));
			if (!success) {
			return false;
			}
			}
		}

	return dir.delete();

	}
	/**
	 * This method used for the convert Object to the byteArray.
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public static byte[] getObjectAsBytes(Object obj) throws Exception {
		// Serialize the object into a byte array
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		byte[] bytes = null;
		try {
			bos = new ByteArrayOutputStream();
			// obj and everything it references must be Serializable; otherwise writeObject throws
			// an IOException, which surfaces as the generic Exception below.
			oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.flush();
			// The stream is flushed and closed before toByteArray so that all buffered serialized
			// data has reached bos.
			oos.close();
			bos.close();
			bytes = bos.toByteArray();
		} catch (IOException e) {
			throw new Exception("You have encountered an error during converting to bytes.");
		}
		return bytes;
	}

	/* This method is used for delete the folder.
	 * @paramelement
	 */
	public static void deleteFolder(File element) {
		// Unlike deleteDir, this reports no failure: every child is tried, and the result of each
		// delete is discarded.
		if (element.isDirectory()) {
			for (File f : element.listFiles()) {						
				deleteFolder(f);
			}
		}
		element.delete();
	}

	/**
	 * Copies source to dest byte for byte, creating or truncating dest; both streams are closed in
	 * finally, input first.
	 */
	public static void copyFileUsingStream(File source, File dest) throws IOException {
	    InputStream is = null;
	    OutputStream os = null;
	    try {
	        is = new FileInputStream(source);
	        os = new FileOutputStream(dest);
	        byte[] buffer = new byte[1024];
	        int length;
	        while ((length = is.read(buffer)) > 0) {
	            os.write(buffer, 0, length);
	        }
	    } finally {
	        if (is != null) {
	            is.close();
	        }
	        if (os != null) {
	            os.close();
	        }
	    }
	}

	
	/**
	 * Writes a new zip at zipPath from the contents of directory, with entry names relative to it.
	 * With skip true, only the top folder's files are added and subfolders are neither added nor
	 * walked; with skip false, it follows the same depth-first walk as zip.
	 */
	public static void zipChunks(File directory, String zipPath, boolean skip) throws Exception {
		ZipOutputStream zout = null;
	
		OutputStream resultOutStream = null;

		

			File zipFile = new File(zipPath);
			// The zip file is created before the walk starts, so an unopenable zipPath fails
			// before any source file is read.
			resultOutStream = new FileOutputStream(zipFile);
			zout = new ZipOutputStream(resultOutStream);

			Closeable res = zout;

		

		String rootPath = directory.getPath();
		File rootDir = new File(rootPath);
		URI base = rootDir.toURI();
		Stack<File> queue = new Stack<File>();
		queue.push(directory);

		try {
			while (!queue.isEmpty())  {
				directory = queue.pop();

				for (File kid : directory.listFiles())  {
					String name = base.relativize(kid.toURI()).getPath();



					if (!kid.isDirectory())  {

						ZipEntry zipEntry = new ZipEntry(name);
						zout.putNextEntry(zipEntry);
						copy(kid, zout);

						zout.closeEntry();



					}

					// sub folders are only added when not skipped
					if (!skip) {
						if (kid.isDirectory())  {
							queue.push(kid);
							ZipEntry zipEntry = new ZipEntry(name);
							zout.putNextEntry(zipEntry);
						}

					}
				}
			}

			// Closing here finishes the archive. The finally block closes the same streams again,
			// which has no further effect, and any close error there is swallowed.
			res.close();

		} catch (Exception e) {
			throw e;
		}finally{
			try
			{
				if(zout!=null){
					zout.close();
				}
				if(resultOutStream!=null){
					resultOutStream.close();
				}
				

			}catch(IOException ie)  {
			}
		}
	}

	/**
	 * Writes everything from in to file, creating or truncating it; only the file stream is
	 * closed, and in stays open for the caller.
	 */
	public static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);

		try {
			copy(in, out);
		} finally {
			if (out != null)  {
				out.close();
			}
		}
	}


}
