/*
 * Console check for ThreadPool: creates it with 3, waits 500 ms, submits six tasks that each print
 * a line, then calls waitFinish and closePool.
 */
package com.action.log;

public class ThreadPoolTest {

	public static void main(String[] args) throws InterruptedException {
		//创建线程池
				ThreadPool pool = new ThreadPool(3);
				Thread.sleep(500);//让上面设置的核心线程全部运行
				//向线程池中添加6个任务
				for(int i =0;i<=5;i++){
					pool.execute(createTask(i));
				}
				//等待任务执行完毕
				pool.waitFinish();
				//关闭线程池
				pool.closePool();
			}
			//任务：打印“Hello world”
			private static Runnable createTask(final int taskID){
				return new Runnable(){
					@Override
					public void run() {
						System.out.println("Hello world");
					}
					
				};
			}
}
