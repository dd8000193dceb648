package Boom;

public interface Tickable
{
	void tick();
}
