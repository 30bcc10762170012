package app.rtf;

/**
 * Like Runnable, except that run may throw checked exceptions.
 */
interface ThrowingTask
{
	/**
	 * Task to run.
	 * 
	 * @throws Exception
	 *             if there is problem to run the task.
	 */
	void run() throws Exception;

}
