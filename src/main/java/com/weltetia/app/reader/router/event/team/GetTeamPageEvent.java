package com.weltetia.app.reader.router.event.team;

import com.weltetia.app.reader.router.event.main.OpenExperienceEvent;

/**
 * Another name the code gives OpenExperienceEvent: the route to the team or experience page.
 */
public class GetTeamPageEvent extends OpenExperienceEvent {
}
