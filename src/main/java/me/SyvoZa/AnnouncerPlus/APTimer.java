package me.SyvoZa.AnnouncerPlus;

import java.util.ArrayList;
import java.util.Random;

/**
 * Runs once per scheduler period, which start sets to 20 ticks, about one second. The field
 * seconds counts the runs since the last successful announcement.
 */
public class APTimer implements Runnable {
	int preID = -1;
	ArrayList<Integer> usedID = new ArrayList<Integer>();
	int seconds = AnnouncerPlus.interval; //Set seconds high so at first it will run
	
    @Override
    public void run() {
    	seconds ++;
    	if(usedID.size() >= AnnouncerPlus.messages.size()){ usedID = new ArrayList<Integer>(); }
    	if(seconds >= AnnouncerPlus.interval){
    		if(AnnouncerPlus.messages.isEmpty()){ return; }
    		int nextID = preID + 1;
    		if(nextID >= AnnouncerPlus.messages.size()){ nextID = 0; }
    		if(AnnouncerPlus.mode == 2){
    			nextID = new Random().nextInt(AnnouncerPlus.messages.size());
    		}else if(AnnouncerPlus.mode == 3){
    			// Mode 3 keeps drawing until it gets an ID not yet used this cycle. usedID is
    			// cleared once it covers every message.
    			do{ nextID = new Random().nextInt(AnnouncerPlus.messages.size()); }while(usedID.contains(nextID));
    			usedID.add(nextID);
    		}
    		preID = nextID;
        	if(AnnouncerPlus.announce(nextID)){
        		seconds = 0;
        	}
    	}
    }

}
