-- Part of the project's XMPP server setup (scripts/prosody.sh), not of prosody.
-- The room creator's presence carries the status codes 201 (room created) and 110 (own presence).
-- Smack 2.x keeps only the last status code of a presence and waits for 201 when it creates a
-- room, so this module moves status 201 to the end of the muc#user element.
local muc_user = "http://jabber.org/protocol/muc#user";

module:hook("presence/full", function (event)
	local x = event.stanza:get_child("x", muc_user);
	if not x then return; end
	local created;
	x:maptags(function (tag)
		if tag.name == "status" and tag.attr.code == "201" then
			created = tag;
			return nil;
		end
		return tag;
	end);
	if created then
		x:add_direct_child(created);
	end
end, 1000);
